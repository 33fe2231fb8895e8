/*
 * Pages through one user's reviews using offset-based server links as keys. It can record the
 * user's total review count in analytics. The source invalidates itself when the user's own
 * reviews change, so the pager builds a fresh source. On refresh, it tries to return to the anchor
 * page by rebuilding an offset from the neighbouring keys.
 */
package feed2

import androidx.core.net.toUri
import androidx.paging.PagingState
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.rxjava2.RxPagingSource
import app.analytics.AnalyticsTracker
import app.analytics.MixpanelAnalytics.EventProperty
import app.gohere.content.Review
import app.mapper.ProfileMapper
import response.PagedResponse
import response.ReviewResponse
import app.util.withQueryParameter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.ReviewApi
import io.reactivex.Observable

class UserReviewPagingSource(
  private val userId: String,
  private val api: ReviewApi,
  private val ghiAnalyticsTracker: AnalyticsTracker,
  private val trackAnalytics: Boolean,
  ownReviewsUpdate: Observable<Unit>
  ): RxPagingSource<String, Review>() {
  // An added, edited or deleted review makes these pages stale: the pager then loads a new source.
  private val reviewsUpdate = ownReviewsUpdate.subscribe { invalidate() }

  init {
    // Disposes the update subscription once the source is invalidated, so an old source stops
    // listening.
    registerInvalidatedCallback { reviewsUpdate.dispose() }
  }

  /**
   * If there is no anchor position, or neither key yields a result, it returns null and the
   * refresh starts at offset 0.
   */
  override fun getRefreshKey(state: PagingState<String, Review>): String? {
    // derive the anchor page's own offset from the offset of its neighbouring keys
    state.anchorPosition?.let { anchor ->
      val page = state.closestPageToPosition(anchor)
      val prevUri = page?.prevKey?.toUri()
      // The previous key's offset plus pageSize gives the anchor page's offset. For example,
      // offset 20 with pageSize 10 gives 30. This uses config.pageSize, not the actual size of the
      // page.
      prevUri?.getQueryParameter("offset")?.toIntOrNull()?.let { offset ->
        return prevUri?.withQueryParameter("offset", offset.plus(state.config.pageSize).toString()).toString()
      }
      // A previous key with no numeric offset is returned as it is.
      if (prevUri != null) {
        return prevUri.toString()
      }

      val nextUri = page?.nextKey?.toUri()
      // Without a previous key, it steps back from the next key. For example, next offset 30 with
      // pageSize 10 gives 20.
      nextUri?.getQueryParameter("offset")?.toIntOrNull()?.let { offset ->
        return nextUri?.withQueryParameter("offset", offset.minus(state.config.pageSize).toString()).toString()
      }
    }
    return null
  }

  override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, Review>> {
    // A missing key or an unparseable offset starts at 0, the first page.
    val currentOffset = params.key?.toUri()?.getQueryParameter("offset")?.toIntOrNull() ?: 0
    // Reviews are requested for userId; the place argument is null here.
    return api.getReviews(params.loadSize, currentOffset, userId, null, null)
      .subscribeOn(Schedulers.io())
      .doOnSuccess(::trackReviewCount)
      .map { mapUserReviews(it) }
      .onErrorReturn { mapError(it) }
  }

  private fun trackReviewCount(response: PagedResponse<ReviewResponse>) {
    // The server's total count goes to REVIEW_COUNT, and only when trackAnalytics is set.
    if (trackAnalytics) ghiAnalyticsTracker.setUserProperty(EventProperty.REVIEW_COUNT, response.count)
  }

  private fun mapUserReviews(response: PagedResponse<ReviewResponse>): LoadResult<String, Review> {
    // Each review is converted through ProfileMapper; the count and next link are copied
    // unchanged.
    val userReviewResponse = PagedResponse(
      response.count,
      response.next,
      response.results.map { review -> ProfileMapper.mapProfile(review) }
    )
    // The next key is the server's link to the next page; the response carries no link backward.
    return LoadResult.Page(
      data = userReviewResponse.results,
      nextKey = userReviewResponse.next,
      prevKey = null
    )
  }

  /**
   * Failures become LoadResult.Error instead of errors on the Single.
   */
  private fun mapError(throwable: Throwable): LoadResult<String, Review> {
    return LoadResult.Error(throwable)
  }
}
