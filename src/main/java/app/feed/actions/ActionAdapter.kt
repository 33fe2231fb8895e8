/*
 * Shows a list of ActionModel rows. ListAdapter diffs each submitted list with
 * ActionModel.diffCallback. Every holder receives onActionTriggered when it is created, so a row
 * reports its model with an ItemAction.
 */
package app.feed.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.actions.holder.ActionViewHolder
import actions.ActionModel
import app.ui.binding.ActionItemBinding

class ActionAdapter(private val onActionTriggered: (ActionModel, action: ItemAction) -> Unit) :
    ListAdapter<ActionModel, ActionViewHolder>(ActionModel.diffCallback()) {

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the view itself.
        val actionItemBinding = ActionItemBinding.inflate(inflater, parent, false)

        return ActionViewHolder(actionItemBinding, onActionTriggered)
    }
}
