/*
 * Turns a floating action button into a toggle between MAP and LIST. Each click advances to the
 * next Mode by ordinal, wrapping around, and changeMode notifies modeChangedListener with the old
 * and new mode before storing the new one and showing its icon. The mode is saved by name in a
 * Bundle that also carries the button's own state.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.gohere.tanzania.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Toggle between two different modes, with the icons being controlled by the modes themselves.
 *
 * @see Mode.MAP
 * @see Mode.LIST
 */
class MapListToggle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr) {

    var modeChangedListener: ((oldMode: Mode, newMode: Mode) -> Unit)? = null

    /**
     * Changed only through changeMode, so listener calls and the icon stay in step with it.
     */
    var mode: Mode = Mode.MAP
        private set

    init {
        this.also { view -> view.setOnClickListener(this::onToggleClick) }
    }

    private fun changeMode(newMode: Mode) {
        val oldMode = mode
        if (newMode != oldMode) {
            // Runs before mode is updated, so reading mode inside the listener still gives the old
            // value.
            modeChangedListener?.invoke(oldMode, newMode)
            mode = newMode
            updateIcon()
        }
    }

    private fun onToggleClick(view: View) {
        val modes = Mode.values()
        // E.g. from LIST (ordinal 1): (1 + 1) % 2 = 0, back to MAP.
        changeMode(modes[(mode.ordinal + 1) % modes.size])
    }

    private fun updateIcon() {
        setImageResource(mode.iconRes)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows the initial MAP icon, since changeMode only updates the icon on an actual change.
        updateIcon()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as? Bundle
        if (savedState != null) {
            // A missing key falls back to MAP; a restored mode that differs also reaches
            // modeChangedListener.
            val restoredMode = savedState.getString("mode", Mode.MAP.name)
            changeMode(Mode.valueOf(restoredMode))
        }
        // When the state is not a Bundle it is passed on as is.
        super.onRestoreInstanceState(if (savedState != null) savedState.getParcelable("superState") else state)
    }

    override fun onSaveInstanceState(): Parcelable {
        return bundleOf("mode" to mode.name).also {
            it.putParcelable("superState", super.onSaveInstanceState())
        }
    }

    /**
     * Modes that have a corresponding icon, that identifies the mode.
     */
    enum class Mode(@DrawableRes val iconRes: Int, @StringRes contentDescription: Int, val index: Int) {
        /**
         * The initial mode when the view is first shown.
         */
        MAP(R.drawable.ic_navbar_list, R.string.map, 0),
        LIST(R.drawable.ic_navbar_map, R.string.list, 1);

    }

}
