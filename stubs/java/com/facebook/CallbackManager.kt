// Stand-in for the Facebook SDK's CallbackManager: a key under which LoginManager keeps a login
// callback.
package com.facebook

interface CallbackManager {

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
