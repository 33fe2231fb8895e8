/*
 * Shows at most one header row that prompts the user to log in or import friends. The row is bound
 * from the last state passed to setState.
 */
package app.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.friends2.FriendSuggestionsHeaderState
import app.ui.binding.FriendSuggestionsHeaderBinding
import contacts.ui.LoginPromptViewHolder

class ImportOptionsAdapter(private val onLoginClick: () -> Unit, private val onSearchMyAddressBookClick: () -> Unit, private val onSearchFacebookClick: () -> Unit) : RecyclerView.Adapter<LoginPromptViewHolder>() {
    private var state: FriendSuggestionsHeaderState? = null

    override fun onBindViewHolder(holder: LoginPromptViewHolder, position: Int) {
        holder.bind(state!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginPromptViewHolder {
        val binding = FriendSuggestionsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoginPromptViewHolder(binding, onLoginClick, onSearchMyAddressBookClick, onSearchFacebookClick)
    }

    override fun getItemCount(): Int {
        // The row appears when any of the three flags is explicitly false. A null state or a null
        // flag does not count as false, so a null state gives 0 rows.
        return if (state?.hasFacebookToken == false) 1 else if (state?.hasAddressBookPermission == false) 1 else if (state?.isLoggedIn == false) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return LoginPromptViewHolder.viewType
    }

    fun setState(state: FriendSuggestionsHeaderState?) {
        this.state = state
        // The whole list is refreshed because the count can switch between 0 and 1.
        notifyDataSetChanged()
    }
}
