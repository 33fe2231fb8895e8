/*
 * Pages through the reviews of one place. Each key is the server's next-page link. The offset is
 * read from that link's query and sent to ReviewApi along with the page size, and each returned
 * review is mapped through ProfileMapper.
 */
package feed2

import androidx.core.net.toUri
import androidx.paging.PagingState
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.rxjava2.RxPagingSource
import app.gohere.content.Review
import app.mapper.ProfileMapper
import response.PagedResponse as ReviewPageResponse
import response.ReviewResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.ReviewApi

class ReviewPagingSource(
  private val placeId: String,
  private val api: ReviewApi
): RxPagingSource<String, Review>() {
  /**
   * With a null key, a refresh restarts at offset 0.
   */
  override fun getRefreshKey(state: PagingState<String, Review>): String? {
    return null
  }

  override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, Review>> {
    // For example, a key ending in "?offset=40" loads from 40. A missing key, a link without
    // offset, or a non-numeric offset falls back to 0.
    val currentOffset = params.key?.toUri()?.getQueryParameter("offset")?.toIntOrNull() ?: 0
    return api.getReviews(params.loadSize, currentOffset, null, placeId, "user")
      .subscribeOn(Schedulers.io())
      .map { mapReviewsResponse(it) }
      .onErrorReturn { mapError(it) }
  }

  private fun mapReviewsResponse(response: ReviewPageResponse<ReviewResponse>): LoadResult<String, Review> {
    // A null results list is treated as empty, so an empty page is returned instead of a crash.
    val reviewResponse = ReviewPageResponse(
      response.count,
      response.next,
      response.results.orEmpty().map { review -> ProfileMapper.mapProfile(review) }
    )
    // When the server sends no next link, the list ends.
    return LoadResult.Page(
      data = reviewResponse.results,
      nextKey = reviewResponse.next,
      prevKey = null
    )
  }

  /**
   * Turns failures into LoadResult.Error so the pager can show a retry state.
   */
  private fun mapError(throwable: Throwable): LoadResult<String, Review> {
    return LoadResult.Error(throwable)
  }
}
