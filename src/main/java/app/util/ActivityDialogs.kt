/*
 * Extension helpers for an Activity that hide the keyboard, open links in a themed Custom Tab, and
 * build alert dialogs. showDialog is the shared dialog builder. showPermissionRationale feeds
 * showPermissionDialog, which uses showDialog to offer a jump to this app's system settings page.
 */
package app.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import app.gohere.tanzania.R

fun Activity.hideKeyboard() {
    // With nothing focused, currentFocus is null, so the root content view supplies the window
    // token instead.
    val view: View = currentFocus
            ?: findViewById<View>(android.R.id.content)

    view.hideKeyboard()
}

fun Activity.openCustomTab(url: String) {
    // The toolbar colour comes from the current theme's colorPrimary, so the tab matches the app's
    // theme.
    val params = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(getThemeColor(R.attr.colorPrimary))
        .build()

    CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(params)
            .setShareState(CustomTabsIntent.SHARE_STATE_ON)
            .setShowTitle(true)
            .setStartAnimations(this, R.anim.slide_in_up, R.anim.stay_still)
            .setExitAnimations(this, R.anim.stay_still, R.anim.slide_out_down)
            .build().launchUrl(this, url.toUri())

}

/**
 * Title, message and negative button are each added only when non-null. The positive button always
 * appears, labelled "ok" unless buttonPositive says otherwise.
 */
fun Activity.showDialog(title: String? = null, message: String?, negative: String? = null, buttonPositive: String = getString(R.string.ok), listener: DialogInterface.OnClickListener? = null){
    val builder = AlertDialog.Builder(this)
    title?.apply {
        builder
            .setTitle(this)
    }
    message?.apply {
        builder
            .setMessage(this)
    }
    negative?.apply {
        // A null listener here leaves AlertDialog's default behaviour, which just closes the
        // dialog.
        builder.setNegativeButton(this, null)
    }
    builder.setPositiveButton(buttonPositive, listener ?: DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
    })
        .show()
}

/**
 * Each button runs its caller action before dismissing the dialog. Cancel runs its action only if
 * one was supplied.
 */
fun Activity.showSignInDialog(cancelAction: (() -> Unit)? = null, loginAction: () -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(R.string.sign_in_required)
        .setMessage(R.string.see_your_friends_reviews)
        .setNegativeButton(R.string.cancel) { dialog, _ ->
            cancelAction?.invoke()
            dialog.dismiss()
        }
        .setPositiveButton(R.string.sign_in) { dialog, _ ->
            loginAction()
            dialog.dismiss()
        }
        .show()
}


fun Activity.showPermissionDialog(message: String, requestCode : Int){
    val deny = getString(R.string.deny)
    val settings = getString(R.string.settings)

    // Deny just closes the dialog. Settings opens this app's details page in system settings.
    showDialog(message = message, negative = deny, buttonPositive = settings) {_: DialogInterface, _: Int ->
        val uri = Uri.parse("package:$packageName")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)

        // A requestCode of -1 is the default from showPermissionRationale and means no result is
        // expected back.
        if (requestCode != -1) {
            startActivityForResult(intent, requestCode)
        } else {
            startActivity(intent)
        }
    }
}

fun Activity.showPermissionRationale(permission: String,  msg: String, requestCode: Int = -1){
    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

    // The settings dialog appears only when the system reports that no rationale should be shown.
    if (!shouldShowRationale) {
        showPermissionDialog(msg, requestCode)
    }
}
