/*
 * Loads Giphy's trending stickers using the same key scheme as the search source, where each key
 * step covers 20 items. The offset is the key times 20, and nextKey moves forward by loadSize
 * divided by 20.
 */
package giphy

import androidx.paging.PagingSource
import androidx.paging.PagingState
import giphyapi.GiphyApiService
import ly.img.android.pesdk.giphy.data.Data

class TrendingPagingSource(
  private val apiService: GiphyApiService,
  private val key: String,
  private val locale: String?,
  private val rating: String?
) : PagingSource<Int, Data>() {

  override fun getRefreshKey(state: PagingState<Int, Data>): Int? {
    // Returning null here makes every refresh restart at offset 0.
    return null
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Data> {
    return try {
      val page = params.key ?: 0

      val pageSize = params.loadSize
      val offset = if (params.key == null) 0 else page * 20

      val response =
        apiService.trending(offset, pageSize, locale, rating, key).data
      LoadResult.Page(
        response,
        prevKey = null,
        nextKey = if (response.isEmpty()) null else page + params.loadSize / 20
      )
    } catch (e: Exception) {
      // Network or parsing failures become an error result instead of being thrown.
      LoadResult.Error(e)
    }
  }
}
