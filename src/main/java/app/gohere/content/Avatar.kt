package app.gohere.content

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The profile picture: the stored one (Remote), none (Default), or an edit not saved yet
 * (Changed to a picked image, Removed).
 */
sealed class Avatar : Parcelable {
    /**
     * The objects parcel no state, and unparcelling yields the same instance, so == and is checks
     * hold.
     */
    @Parcelize
    object Default : Avatar()

    @Parcelize
    object Removed : Avatar()

    @Parcelize
    data class Remote(val url: String) : Avatar()

    @Parcelize
    data class Changed(val uri: Uri) : Avatar()
}
