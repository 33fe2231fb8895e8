/*
 * Adds no members to FriendStore; it is a type distinct from LoggedInScope.
 */
package app.local

interface LoggedOutScope : FriendStore
