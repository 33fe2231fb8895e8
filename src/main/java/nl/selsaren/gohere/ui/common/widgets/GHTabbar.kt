/*
 * Renders a four-tab bar that marks the selected tab by activating its child view. A click hands
 * the tab index to itemClickListener, and only when there is no listener or it returns true does
 * selectedItemPosition change; the observable delegate then records the previous position and
 * calls updateActivation, which activates the new child and deactivates the old one. The selected
 * index survives recreation through SavedState.
 */
package nl.selsaren.gohere.ui.common.widgets

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ArrayRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TabBarBinding
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A tabbar with 4 items, that can be customized with icons and titles.
 */
class GHTabbar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Callback passed by user for when an item is clicked. When [itemClickListener] is not set,
     * no callback will block the action to be performed.
     */
    var itemClickListener: ((Int) -> Boolean)? = null

    /**
     * Inflating with this as parent attaches the tab views directly to this layout, which
     * updateActivation relies on when it looks tabs up by child index.
     */
    private val binding = TabBarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Starts at 0, so the first tab is the initial selection.
     */
    private val selectedPositionDelegate = SelectedPositionProperty(0, this)
    var selectedItemPosition: Int by selectedPositionDelegate
    /**
     * Written only by SelectedPositionProperty: holds the value from before the latest change, so
     * updateActivation knows which child to deactivate.
     */
    private var lastSelectedPosition: Int = 0

    init {
        val onClick = { position: Int, _: View ->
            val click = itemClickListener
            if (click == null || click(position)) {
                selectedItemPosition = position
            }
        }
        binding.firstItem
            .setOnClickListener { onClick(0, it) }
        binding.secondItem
            .setOnClickListener { onClick(1, it) }
        binding.thirdItem
            .setOnClickListener { onClick(2, it) }
        binding.fourthItem
            .setOnClickListener { onClick(3, it) }
        // Runs before any assignment, with both positions at 0, so only child 0 is activated.
        updateActivation()
    }

    private fun updateActivation() {
        getChildAt(selectedItemPosition).isActivated = true
        // Skipped when the same tab is set again, since old and new positions are then equal and
        // deactivating would clear the tab just activated.
        if (lastSelectedPosition != selectedItemPosition) {
            getChildAt(lastSelectedPosition).isActivated = false
        }
    }

    /**
     * Sets the titles and icons of the four tabs.
     */
    fun setTabs(@ArrayRes tabTitles: Int, vararg tabIcons: Int) {
        val tabNames = resources.getStringArray(tabTitles)
        // Both the string array and the icons need exactly four entries; e.g. three icons throw
        // before any tab is touched.
        if (tabIcons.size != 4 || tabNames.size != 4) {
            throw IllegalStateException("The tab bar should be setup with 4 images and strings")
        }
        arrayOf(binding.firstItem, binding.secondItem, binding.thirdItem, binding.fourthItem)
            .forEachIndexed { index, tabBarIcon ->
                tabBarIcon.text = tabNames.getOrNull(index)
                tabBarIcon.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(tabBarIcon.context, tabIcons[index]), null, null)
            }
    }

    /**
     * Used for restoring the currently selected state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast throws for any state not produced by onSaveInstanceState below.
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        // Assigning the property rather than a field runs afterChange, so the restored tab is
        // activated and tab 0 is cleared.
        selectedItemPosition = state.position
    }

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState(), selectedItemPosition)
    }

    /**
     * Helper implementation that will automatically update some internal states when
     * the selected position is changed.
     */
    private class SelectedPositionProperty(defaultValue: Int, private val tabbar: GHTabbar) : ObservableProperty<Int>(defaultValue) {

        /**
         * Called after every assignment, even when the value is unchanged.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            tabbar.lastSelectedPosition = oldValue
            tabbar.updateActivation()
        }

    }

    /**
     * Used for saving the currently selected state.
     */
    class SavedState : BaseSavedState {

        val position: Int

        constructor(superState: Parcelable?, position: Int) : super(superState) {
            this.position = position
        }

        private constructor(parcel: Parcel) : super(parcel) {
            position = parcel.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Position is written after the superclass data, and the Parcel constructor reads it
            // back in that same order.
            out.writeInt(position)
        }

        /**
         * Parcelable needs this object to be named CREATOR to rebuild SavedState from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {

            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
