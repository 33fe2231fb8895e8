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
import app.network.dto.ImageListResponse
import app.network.dto.ReviewResponse
import app.review.dto.NewReviewBody
import app.review.dto.PartialReviewUpdate
import feed2.ReviewPagingSource
import feed2.UserReviewPagingSource
import gj.y_2
import gj.z_2
import h1.m0_2
import h1.n0_2
import androidx.paging.PagingData
import i1.a_2
import nl.selsaren.gohere.network.ReviewApi
import nl.selsaren.gohere.network.StreamRequestBody
import io.reactivex.Flowable
import io.reactivex.Single
import sd.b_2

class ReviewRepositoryImpl(
    private val api: ReviewApi,
    private val contentResolver: ContentResolver,
    private val ghiAnalyticsTracker: AnalyticsTracker,
    private val userStore: UserStore,
    private val ownProfileCache: LocationTracker,
) : ReviewApi2 {
    /**
     * Shared signal that user review pages observe; every successful add, update or delete emits
     * one Unit on it.
     */
    private val reviewsChanged = b_2.x0<Unit>()

    /**
     * Fails with IllegalStateException when no user id is stored, instead of loading reviews for a
     * null id.
     */
    override fun getOwnReviews() = getUserReviews(requireNotNull(userStore.getUserId()) {
        "userId should never be null by the time user retrieves his reviews"
    })

    /**
     * Pages of 20 with no placeholders. The source is told whether the listed user is the current
     * user, and it gets the change signal.
     */
    override fun getUserReviews(userId: String): f_2<o0_2<Review>> = a_2.b(
        m0_2(
            n0_2(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
        ) { UserReviewPagingSource(userId, api, ghiAnalyticsTracker, userStore.getUserId() == userId, reviewsChanged) }
    )

    override fun uploadImages(imageUris: List<String>): t_2<List<Image>> {
        // The index numbers the upload part names, so three URIs become image-0.jpg, image-1.jpg
        // and image-2.jpg, all sent in one addImages call.
        val uploads = imageUris.mapIndexed { index, uri ->
            val body = StreamRequestBody(
                y_2.f.b("image/*"),
                contentResolver,
                uri.toUri()
            )
            z_2.c_2.c.b("image", "image-${index}.jpg", body)
        }
        return api.addImages(uploads)
            .u(this::toImageDomain)
    }

    override fun getPlaceReviews(placeId: String) = a_2.b(
        m0_2(
            n0_2(
                pageSize = 20,
                enablePlaceholders = false,
                initialLoadSize = 20
            ),
        ) { ReviewPagingSource(placeId, api) }
    )

    /**
     * Side effects run only after the delete call succeeds.
     */
    override fun deleteReview(reviewId: String) = api.deleteReview(reviewId)
        .i(this::onReviewDeleted)

    override fun addReview(
        labelIds: Set<String>,
        placeId: String,
        categoryLabels: Set<String>?,
        rating: Int,
        text: String?
    ) = api.addReview(NewReviewBody(labelIds, placeId, categoryLabels, rating, text))
        .u(this::mapToDomain)
        .k(this::onReviewAdded)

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
    ).u { ReviewMapper.toDomain(it) }
        .k(this::onReviewUpdated)

    override fun getReview(reviewId: String) = api.getReview(reviewId)
        .u { ReviewMapper.toDomain(it) }

    private fun mapToDomain(it: ReviewResponse) = ReviewMapper.toDomain(it)

    /**
     * Runs only after a successful post: log analytics, refresh the cache, then signal open review
     * lists.
     */
    private fun onReviewAdded(review: Review) {
        ghiAnalyticsTracker.logEvent(AnalyticsEvent.ReviewEvent.ReviewPostedEvent(review))

        ownProfileCache.refreshLocation()

        reviewsChanged.e(Unit)
    }

    private fun onReviewDeleted() {
        ownProfileCache.resumeLocationUpdates()

        reviewsChanged.e(Unit)
    }

    /**
     * Only the list signal is sent; an update gets no analytics event.
     */
    private fun onReviewUpdated(review: Review) {
        reviewsChanged.e(Unit)
    }

    private fun toImageDomain(it: ImageListResponse) = it.images.map { ImageMapper.toDomain(it) }

}
