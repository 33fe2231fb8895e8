/*
 * Adds no members to FriendStore; it only gives it a separate type.
 */
package app.local

interface LoggedInScope : FriendStore
