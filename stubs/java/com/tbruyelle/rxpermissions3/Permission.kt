// Stand-in for rxpermissions3's Permission (the library is not served here): the result of one
// request, granted or not, and whether a rationale may still be shown.
package com.tbruyelle.rxpermissions3

data class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean = false
)
