/*
 * Holds a named boolean flag and its value.
 */
package gatekeeper

data class GateKeeper(
    val name: String,
    val value: Boolean,
)
