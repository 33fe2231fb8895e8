package app.feed

import androidx.recyclerview.widget.DiffUtil
import app.gohere.content.Advertorial
import app.gohere.content.FacebookContent
import app.gohere.content.InstagramContent
import app.gohere.content.TweetContent

/**
 * One entry of the activity feed.
 */
sealed class FeedItem {

    /**
     * A review; hideProfile is set for the app's own account, isBookmarked when the place is in
     * one of the user's bucket lists.
     */
    data class Review(
        val review: app.gohere.content.Review,
        val hideProfile: Boolean,
        val isBookmarked: Boolean = false
    ) : FeedItem()

    data class Tweet(val tweet: TweetContent) : FeedItem()

    data class Facebook(val post: FacebookContent) : FeedItem()

    data class Instagram(val post: InstagramContent) : FeedItem()

    data class AdvertorialItem(val advertorial: Advertorial) : FeedItem()

    /** The card asking a guest to sign in. */
    object LoginPrompt : FeedItem() {
        /**
         * Returns the object itself.
         */
        val instance: LoginPrompt get() = this
    }

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<FeedItem>() {
            // Items of different kinds are never the same. LoginPrompt matches only itself, by
            // identity.
            override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean = when {
                oldItem is Review && newItem is Review -> oldItem.review.id == newItem.review.id
                oldItem is Tweet && newItem is Tweet -> oldItem.tweet.id == newItem.tweet.id
                oldItem is Facebook && newItem is Facebook -> oldItem.post.id == newItem.post.id
                oldItem is Instagram && newItem is Instagram -> oldItem.post.id == newItem.post.id
                oldItem is AdvertorialItem && newItem is AdvertorialItem -> oldItem.advertorial.id == newItem.advertorial.id
                else -> oldItem === newItem
            }

            // Data class equality; an object such as LoginPrompt equals only itself.
            override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean = oldItem == newItem

            // Only a change of the bookmark is bound as a payload (FeedAdapter.FeedPayload).
            override fun getChangePayload(oldItem: FeedItem, newItem: FeedItem): Any? =
                if (oldItem is Review && newItem is Review && oldItem.copy(isBookmarked = newItem.isBookmarked) == newItem)
                    // Old Review(r, false, false) and new Review(r, false, true) differ only in
                    // isBookmarked, so the payload is BucketListPayload(true). Any other change
                    // gives null and a full rebind.
                    feed.FeedAdapter.FeedPayload.BucketListPayload(newItem.isBookmarked)
                else null
        }
    }
}
