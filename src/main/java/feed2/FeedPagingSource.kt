/*
 * Loads the home feed page by page for the Paging library over RxJava. Each page of server DTOs is
 * mapped to FeedItem types. The first page can also get a login prompt. The server's next-page
 * token becomes the next key. Failures become error results instead of errors on the Single.
 */
package feed2

import androidx.paging.PagingState
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.rxjava2.RxPagingSource
import app.feed.FeedItem
import app.local.AppConfigPreferences
import app.mapper.FeedItemMapper
import app.dto.FeedItemDto as FeedItemResponse
import response.FeedResponse as FeedPageResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nl.selsaren.gohere.network.FeedApi

class FeedPagingSource(
  private val feedApi: FeedApi,
  private val showSeparators: Boolean,
  private val configStore: AppConfigPreferences
) : RxPagingSource<String, FeedItem>() {
  /**
   * Returning null means a refresh always reloads from the first page with a null key.
   */
  override fun getRefreshKey(state: PagingState<String, FeedItem>): String? {
    return null
  }

  override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, FeedItem>> {
    // Only the initial load has a null key, so only that page may get the login prompt.
    val firstPage = params.key == null
    // call network and map response to local LoadResult
    return feedApi.getFeed(params.key.orEmpty(), params.loadSize)
      .subscribeOn(Schedulers.io())
      .map { page -> mapFeedResponse(firstPage, page) }
      .onErrorReturn { e -> mapError(e) }
  }

  private fun mapFeedResponse(firstPage: Boolean, page: FeedPageResponse): LoadResult<String, FeedItem> {
    // Null entries in the response are dropped before mapping, so they never produce feed items.
    val itemResponses = page.items.filterNotNull()
    // Each DTO variant maps to its own FeedItem kind. A review is flagged when its author's user
    // id equals configStore.mothershipAccountId.
    val items = itemResponses.map { it ->
      when (it) {
        is FeedItemResponse.ReviewDto -> FeedItemMapper.toTextFeedItem(it, it.content.user.id == configStore.mothershipAccountId)
        is FeedItemResponse.TweetDto -> FeedItemMapper.toMentionFeedItem(it)
        is FeedItemResponse.FacebookDto -> FeedItemMapper.toVideoFeedItem(it)
        is FeedItemResponse.AdvertorialDto -> FeedItemMapper.toPhotoFeedItem(it)
        is FeedItemResponse.InstagramDto -> FeedItemMapper.toLinkFeedItem(it)
      }
    }

    // Later pages pass through unchanged, so the prompt appears at most once in the whole feed.
    val feedItems: List<FeedItem> = if (firstPage) {
      // With separators off, the prompt is inserted after the first item, e.g. a, b, c becomes
      // a, prompt, b, c. An empty page gets no prompt.
      if (!showSeparators && items.isNotEmpty()) {
        items
          .take(1)
          .plus(FeedItem.LoginPrompt.instance)
          .plus(items.drop(1))
      } else {
        items
      }
    } else {
      items
    }

    // Paging only moves forward. When nextPageToken is null, the pager stops requesting more
    // pages.
    return LoadResult.Page(
      data = feedItems,
      prevKey = null,
      nextKey = page.nextPageToken
    )
  }

  /**
   * Wraps the throwable so the pager reports it as a load failure.
   */
  private fun mapError(e: Throwable): LoadResult<String, FeedItem> {
    return LoadResult.Error(e)
  }

  companion object
}
