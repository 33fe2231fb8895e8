/*
 * Turns a paged list of FeedItem values into RecyclerView rows, with one holder class per item
 * subtype. getItemViewType maps each item to a view-type constant, onCreateViewHolder maps that
 * constant back to a holder and gives it only the click callbacks it uses, and onBindViewHolder
 * casts the item at the position to the subtype that holder expects. These three steps must keep
 * the same pairing, because an unmatched item or view type throws in the first two. Partial
 * rebinds carrying a BucketListPayload update only the bookmark icon of review rows.
 */
package feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.gohere.content.Advertorial
import app.gohere.content.Place
import app.ui.binding.FacebookItemBinding
import app.ui.binding.FeedAdvertorialItemBinding
import app.ui.binding.FeedInstagramItemBinding
import app.ui.binding.FeedLoginPromptItemBinding
import app.ui.binding.ReviewCardBinding
import app.feed.FeedItem
import app.feed.AdvertorialViewHolder
import app.feed.InstagramViewHolder
import app.feed.LoginPromptViewHolder
import app.feed.ReviewViewHolder
import app.feed.SocialPostViewHolder
import app.feed.TweetViewHolder

/**
 * RecyclerView adapter for the feed of reviews, tweets, Facebook and Instagram posts,
 * advertorials and a login prompt.
 */
class FeedAdapter(
    private val onItemClick: (FeedItem) -> Unit,
    private val onMediaClick: (List<String>, Int) -> Unit,
    private val onWeblinkClick: (String) -> Unit,
    private val onAdvertorialClick: (Advertorial) -> Unit,
    private val onLoginClick: () -> Unit,
    private val onProfileClick: (String) -> Unit,
    private val onBookmarkClick: (Place) -> Unit,
) : PagingDataAdapter<FeedItem, RecyclerView.ViewHolder>(FeedItem.diffCallback()) {

    /**
     * getItem can return null for a position that is not loaded yet when paging placeholders are
     * used; null matches no branch, so it reaches the else and throws.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is FeedItem.Review -> VIEW_TYPE_REVIEW
        is FeedItem.Tweet -> VIEW_TYPE_TWEET
        is FeedItem.Facebook -> VIEW_TYPE_FACEBOOK
        is FeedItem.AdvertorialItem -> VIEW_TYPE_ADVERTORIAL
        // LoginPrompt is matched by equality rather than with is, so it is compared as a single
        // value; the bind step below casts to the same type.
        FeedItem.LoginPrompt -> VIEW_TYPE_LOGIN_PROMPT
        is FeedItem.Instagram -> VIEW_TYPE_INSTAGRAM
        else -> throw IllegalArgumentException("Unsupported item: $item")
    }

    /**
     * Each binding is inflated with attachToParent false, because RecyclerView attaches the row
     * view itself; passing parent still lets the layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_REVIEW -> ReviewViewHolder(
                ReviewCardBinding.inflate(inflater, parent, false),
                onItemClick,
                onProfileClick,
                onBookmarkClick
            )
            // Tweet rows use the same binding class as the post rows below, but they get the media
            // and weblink callbacks instead of the item-click callback.
            VIEW_TYPE_TWEET -> TweetViewHolder(
                FacebookItemBinding.inflate(inflater, parent, false),
                onMediaClick,
                onWeblinkClick
            )
            VIEW_TYPE_FACEBOOK -> SocialPostViewHolder(
                FacebookItemBinding.inflate(inflater, parent, false),
                onItemClick,
                onMediaClick
            )
            VIEW_TYPE_ADVERTORIAL -> AdvertorialViewHolder(
                FeedAdvertorialItemBinding.inflate(inflater, parent, false),
                onAdvertorialClick
            )
            VIEW_TYPE_LOGIN_PROMPT -> LoginPromptViewHolder(
                FeedLoginPromptItemBinding.inflate(inflater, parent, false),
                onLoginClick
            )
            VIEW_TYPE_INSTAGRAM -> InstagramViewHolder(
                FeedInstagramItemBinding.inflate(inflater, parent, false),
                onMediaClick,
                onWeblinkClick
            )
            else -> throw IllegalStateException("Unsupported viewType :: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder created above is matched here and given the item cast to the subtype its
        // view type was chosen for; the cast holds only while getItemViewType and
        // onCreateViewHolder keep the same pairing.
        when (holder) {
            is ReviewViewHolder -> holder.bind(getItem(position) as FeedItem.Review)
            is TweetViewHolder -> holder.bind(getItem(position) as FeedItem.Tweet)
            is SocialPostViewHolder -> holder.bind(getItem(position) as FeedItem.Facebook)
            is AdvertorialViewHolder -> holder.bind(getItem(position) as FeedItem.AdvertorialItem)
            is LoginPromptViewHolder -> holder.bind(getItem(position) as FeedItem.LoginPrompt)
            is InstagramViewHolder -> holder.bind(getItem(position) as FeedItem.Instagram)
        }
    }

    /**
     * Review holders whose first payload is a BucketListPayload are patched in place; every other
     * case falls back to super, which leads to the full onBindViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val reviewHolder = holder as? ReviewViewHolder
            ?: return super.onBindViewHolder(holder, position, payloads)

        // An empty payload list asks for a full rebind, so the whole row is redrawn. Only the
        // first payload is inspected.
        val payload = payloads.firstOrNull()
            ?: return super.onBindViewHolder(holder, position, payloads)

        // Example: BucketListPayload(true) calls updateBookmarkIcon(true) and leaves the rest of
        // the review card as it was.
        when (payload) {
            is FeedPayload.BucketListPayload -> reviewHolder.updateBookmarkIcon(payload.isPlacePartOfBucketList)
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    sealed class FeedPayload {
        /**
         * equals depends only on the flag, so two payloads for the same bucket-list state compare
         * equal.
         */
        class BucketListPayload(val isPlacePartOfBucketList: Boolean) : FeedPayload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BucketListPayload) return false

                return isPlacePartOfBucketList == other.isPlacePartOfBucketList
            }

            override fun hashCode(): Int {
                // Agrees with equals: true hashes to 1 and false hashes to 0.
                return if (isPlacePartOfBucketList) 1 else 0
            }

            override fun toString(): String {
                return "BucketList(isPlacePartOfBucketList=$isPlacePartOfBucketList)"
            }
        }
    }

    /**
     * Each view-type id must be distinct and must be used by both getItemViewType and
     * onCreateViewHolder.
     */
    private companion object {
        const val VIEW_TYPE_REVIEW = 2
        const val VIEW_TYPE_TWEET = 3
        const val VIEW_TYPE_FACEBOOK = 4
        const val VIEW_TYPE_ADVERTORIAL = 5
        const val VIEW_TYPE_LOGIN_PROMPT = 6
        const val VIEW_TYPE_INSTAGRAM = 7
    }
}
