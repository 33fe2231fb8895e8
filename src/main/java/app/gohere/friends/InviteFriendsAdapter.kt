package app.gohere.friends

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.friends2.FriendsListItem
import app.friends2.ShareTarget
import app.gohere.content.User
import app.gohere.friends.viewholders.HeaderViewHolder
import app.gohere.friends.viewholders.ImportViewHolder
import app.gohere.friends.viewholders.InviteFriendsViewHolder
import app.gohere.friends.viewholders.InviteOptionViewHolder
import app.gohere.friends.viewholders.SuggestionViewHolder
import app.gohere.friends.viewholders.TitleViewHolder
import app.gohere.tanzania.R
import app.ui.binding.InviteFriendsImportBinding
import app.ui.binding.InviteOptionBinding
import app.ui.binding.InviteFriendsSuggestionBinding

/**
 * Holds four click callbacks and hands each one to the view holders built for its row type in
 * onCreateViewHolder, so every row of a type shares the same lambda. Rows are supplied through
 * ListAdapter's submitList and diffed with DIFF_CALLBACK.
 */
class InviteFriendsAdapter(
    private val onInviteOptionClick: (ShareTarget) -> Unit,
    private val onFollowUserClick: (User) -> Unit,
    private val onFacebookLoginClick: () -> Unit,
    private val onImportContactsClick: () -> Unit
) : androidx.recyclerview.widget.ListAdapter<FriendsListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<FriendsListItem> =
            object : DiffUtil.ItemCallback<FriendsListItem>() {
                override fun areItemsTheSame(
                    oldItem: FriendsListItem,
                    newItem: FriendsListItem
                ): Boolean {
                    // Identity is decided by the old item's type. ListHeader matches on text,
                    // FriendSuggestion on user id and ShareAction on the same option instance
                    // (===). If the new item is another type, the safe cast yields null. For
                    // ImportOptions and Dismiss, identity is plain equality.
                    return when (oldItem) {
                        is FriendsListItem.ListHeader ->
                            oldItem.text == (newItem as? FriendsListItem.ListHeader)?.text

                        is FriendsListItem.ImportOptions ->
                            oldItem == newItem

                        is FriendsListItem.Dismiss ->
                            oldItem == newItem

                        is FriendsListItem.FriendSuggestion ->
                            oldItem.user.id ==
                                (newItem as? FriendsListItem.FriendSuggestion)?.user?.id

                        is FriendsListItem.ShareAction ->
                            oldItem.option === (newItem as? FriendsListItem.ShareAction)?.option
                    }
                }

                override fun areContentsTheSame(
                    oldItem: FriendsListItem,
                    newItem: FriendsListItem
                ): Boolean {
                    // DiffUtil calls this only for pairs that areItemsTheSame accepted. So
                    // ImportOptions, Dismiss and ShareAction return true and are never rebound by
                    // a list update. Header and suggestion rows rebind whenever any field differs.
                    return when (oldItem) {
                        is FriendsListItem.ListHeader -> oldItem == newItem
                        is FriendsListItem.ImportOptions -> true
                        is FriendsListItem.Dismiss -> true
                        is FriendsListItem.FriendSuggestion -> oldItem == newItem
                        is FriendsListItem.ShareAction -> true
                    }
                }
            }
    }

    // The layout id of each row doubles as its view type.
    override fun getItemViewType(position: Int): Int {
        // The `when` must cover every FriendsListItem case, and each layout id returned here must
        // have a branch in onCreateViewHolder, otherwise creation throws IllegalArgumentException.
        return when (getItem(position)) {
            is FriendsListItem.ListHeader -> R.layout.invite_friends_header_layout
            is FriendsListItem.ImportOptions -> R.layout.invite_friends_import_layout
            is FriendsListItem.FriendSuggestion -> R.layout.invite_friends_suggestion_layout
            is FriendsListItem.ShareAction -> R.layout.invite_friends_invite_option_layout
            // Dismiss is matched by value, not with `is`, so the branch relies on Dismiss being a
            // single object.
            FriendsListItem.Dismiss -> R.layout.invite_friends_title_layout
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType and onCreateViewHolder pairing the same item type
        // with the same holder class. If that pairing drifts, binding throws ClassCastException.
        when (val item = getItem(position)) {
            is FriendsListItem.ListHeader -> (holder as HeaderViewHolder).bind(item)
            is FriendsListItem.ImportOptions -> (holder as ImportViewHolder).bind(item)
            is FriendsListItem.FriendSuggestion -> (holder as SuggestionViewHolder).bind(item)
            is FriendsListItem.ShareAction -> (holder as InviteOptionViewHolder).bind(item)
            is FriendsListItem.Dismiss -> (holder as TitleViewHolder).bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Header and title holders get a plain inflated view, using viewType itself as the layout
        // id. The other three holders get a view binding plus the callbacks their rows trigger.
        // ImportViewHolder takes two callbacks, for Facebook login and contact import.
        val holder: InviteFriendsViewHolder = when (viewType) {
            R.layout.invite_friends_header_layout -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            R.layout.invite_friends_invite_option_layout -> InviteOptionViewHolder(
                InviteOptionBinding.inflate(inflater, parent, false),
                onInviteOptionClick
            )
            R.layout.invite_friends_suggestion_layout -> SuggestionViewHolder(
                InviteFriendsSuggestionBinding.inflate(inflater, parent, false),
                onFollowUserClick
            )
            R.layout.invite_friends_title_layout -> TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
            R.layout.invite_friends_import_layout -> ImportViewHolder(
                InviteFriendsImportBinding.inflate(inflater, parent, false),
                onFacebookLoginClick,
                onImportContactsClick
            )
            else -> throw IllegalArgumentException("Unsupported viewType :: $viewType")
        }
        // Every branch builds an InviteFriendsViewHolder, which is returned as
        // RecyclerView.ViewHolder.
        return holder
    }
}
