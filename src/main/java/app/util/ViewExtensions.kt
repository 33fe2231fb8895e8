/*
 * View extensions for visibility, keyboard control, snackbars, a circular outline and an enlarged
 * tap area. The two keyboard helpers share the InputMethodManager lookup.
 */
package app.util

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.gohere.tanzania.R
import com.google.android.material.snackbar.Snackbar

/**
 * Enlarges this view's tap area by extraPx on every side through a TouchDelegate installed on its
 * parent. Nothing happens if the parent is not a View.
 */
fun View.enlargeTouchAreaBy(extraPx : Int){
    val parent = this.parent
    (parent as? View)?.let {touchArea -> touchArea.post {
                val rect = Rect()
                this.getHitRect(rect)
                rect.top -= extraPx
                rect.bottom += extraPx
                rect.left -= extraPx
                // For example, a 100x40 hit rect grown by 10 becomes 120x60.
                rect.right += extraPx

                // A parent holds one touch delegate, so a second child calling this replaces the
                // first child's delegate.
                touchArea.touchDelegate = TouchDelegate(rect, this)
            }
    }
}

fun View.makeGone(){
    this.visibility = View.GONE
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This needs the view attached to a window, since the token comes from windowToken.
    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun View.makeInvisible(){
    this.visibility = View.INVISIBLE
}

fun View.showSnackbarAction(message: String, action: (View) -> Unit) {
    val snackbar = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
            .setAction(" ") {
                action(it)
            }

    // ugly hack - add icon after action text
    val action = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
    // The drawable goes in the end slot, after the text, with padding from spacing_xsmall.
    action.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_refresh, 0)
    action.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.spacing_xsmall)

    snackbar.show()
}

fun View.makeCircularOutline() {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The oval is rebuilt from the view's current width and height each time an outline is
            // requested, so it fits any size.
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}

fun View.showKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT is a soft request; the view generally needs focus for the keyboard to appear.
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.showSnackbar(message: String){
    Snackbar.make(this, message, Snackbar.LENGTH_LONG).show()
}

fun View.makeVisible(){
    this.visibility = View.VISIBLE
}
