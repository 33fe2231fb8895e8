/*
 * Implements ReviewApi2 on top of ReviewApi. It pages reviews by user or by place, uploads images
 * as multipart parts streamed from content URIs, and creates, updates and deletes reviews.
 * Successful writes trigger local side effects. Adding a review logs an analytics event and raises
 * the own-profile review count, and deleting lowers that count. Add, update and delete each emit
 * on reviewsChanged, which is handed to every user-review paging source.
 */
package app.social

import android.content.ContentResolver
import androidx.core.net.toUri
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.auth.repo.ReviewApi2
import app.gohere.content.Image
import app.gohere.content.Review
import app.local.LocationTracker
import app.local.UserStore
import app.mapper.ImageMapper
import app.mapper.ReviewMapper
import app.mapper.ProfileMapper
import response.ImageListResponse
import response.ReviewResponse
import request.NewReviewBody
import request.PartialReviewUpdate
import feed2.ReviewPagingSource
import feed2.UserReviewPagingSource
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava2.flowable
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.network.StreamRequestBody
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class ReviewRepositoryImpl(
    private val api: ReviewApi,
    private val contentResolver: ContentResolver,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val userStore: UserStore,
    private val ownProfileCache: LocationTracker,
) : ReviewApi2 {
    /**
     * A PublishSubject replays nothing, so only paging sources already subscribed when a write
     * succeeds receive that signal.
     */
    private val reviewsChanged = PublishSubject.create<Unit>()

    /**
     * Throws IllegalArgumentException with this message at call time when no user id is stored.
     */
    override fun getReviews() = getReviewsByUser(requireNotNull(userStore.getUserId()) {
        "userId should never be null by the time user retrieves his reviews"
    })

    /**
     * The factory lambda builds a fresh paging source whenever Paging needs one. The owner flag is
     * recomputed each time as whether the stored id equals userId. The initial load is set to one
     * page of 20 rather than Paging's larger default.
     */
    override fun getReviewsByUser(userId: String): Flowable<PagingData<Review>> =
        Pager(
            PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
        ) { UserReviewPagingSource(userId, api, ghiAnalyticsTracker, userStore.getUserId() == userId, reviewsChanged) }.flowable

    override fun uploadImages(imageUris: List<String>): Single<List<Image>> {
        val uploads = imageUris.mapIndexed { index, uri ->
            val body = StreamRequestBody(
                "image/*".toMediaTypeOrNull(),
                contentResolver,
                uri.toUri()
            )
            MultipartBody.Part.createFormData("image", "image-${index}.jpg", body)
        }
        return api.addImages(uploads)
            .map(this::toImageDomain)
    }

    /**
     * Place reviews get neither the owner flag nor the reviewsChanged signal.
     */
    override fun getReviewsForPlace(placeId: String) =
        Pager(
            PagingConfig(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
        ) { ReviewPagingSource(placeId, api) }.flowable

    /**
     * The review count drops only when the delete completes; on error nothing local changes.
     */
    override fun deleteReview(reviewId: String) = api.deleteReview(reviewId)
        .doOnComplete(this::onReviewDeleted)

    /**
     * rating and labelIds are required here, while categoryLabels and text may be null.
     */
    override fun addReview(
        labelIds: Set<String>,
        placeId: String,
        categoryLabels: Set<String>?,
        rating: Int,
        text: String?
    ) = api.addReview(NewReviewBody(labelIds, placeId, categoryLabels, rating, text))
        .map(this::mapToDomain)
        .doOnSuccess(this::onReviewAdded)

    /**
     * Every field except reviewId is nullable and forwarded as given; a successful update signals
     * reviewsChanged but leaves the review count alone.
     */
    override fun updateReview(
        reviewId: String,
        labelIds: Set<String>?,
        placeId: String?,
        categoryLabels: Set<String>?,
        rating: Int?,
        text: String?
    ) = api.partialUpdateReview(
        reviewId,
        PartialReviewUpdate(labelIds, placeId, categoryLabels, rating, text)
    ).map { ProfileMapper.mapProfile(it) }
        .doOnSuccess(this::onReviewUpdated)

    /**
     * The explicit type argument makes the result a Single of nullable Review.
     */
    override fun getReview(reviewId: String) = api.getReview(reviewId)
        .map<Review?> { ProfileMapper.mapProfile(it) }

    private fun mapToDomain(it: ReviewResponse) = ProfileMapper.mapProfile(it)

    private fun onReviewAdded(review: Review) {
        ghiAnalyticsTracker.logEvent(AnalyticsEvent.ReviewEvent.ReviewPostedEvent(review))

        ownProfileCache.incrementReviewCount()

        reviewsChanged.onNext(Unit)
    }

    private fun onReviewDeleted() {
        ownProfileCache.decrementReviewCount()

        reviewsChanged.onNext(Unit)
    }

    private fun onReviewUpdated(review: Review) {
        reviewsChanged.onNext(Unit)
    }

    private fun toImageDomain(it: ImageListResponse) = it.images.map { ReviewMapper.toRating(it) }

}
