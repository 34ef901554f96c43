// Stand-in for AndroidX Paging 3 (androidx.paging), which no registry reachable here serves: the
// members the project calls, loading pages from a PagingSource into a RecyclerView adapter.
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

/** Loads one page at a time by key. */
abstract class PagingSource<Key : Any, Value : Any> {
    /** The key of the page to load (null for the first) and how many items to ask for. */
    class LoadParams<Key : Any>(val key: Key?, val loadSize: Int)

    sealed class LoadResult<Key : Any, Value : Any> {
        class Page<Key : Any, Value : Any>(val data: List<Value>, val prevKey: Key?, val nextKey: Key?) :
            LoadResult<Key, Value>()

        class Error<Key : Any, Value : Any>(val throwable: Throwable) : LoadResult<Key, Value>()
    }

    abstract fun getRefreshKey(state: PagingState<Key, Value>): Key?

    abstract suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value>
}

/** The pages loaded so far, handed to getRefreshKey. */
class PagingState<Key : Any, Value : Any>(val pages: List<PagingSource.LoadResult.Page<Key, Value>>, val config: PagingConfig)

/** The first load asks for three pages, later loads for one. */
class PagingConfig(val pageSize: Int) {
    val initialLoadSize: Int = pageSize * 3
}

/** A stream of pages from a new source, which the adapter loads as its items are shown. */
class PagingData<Value : Any> internal constructor(
    internal val config: PagingConfig,
    internal val sourceFactory: () -> PagingSource<Any, Value>
)

class Pager<Key : Any, Value : Any>(config: PagingConfig, pagingSourceFactory: () -> PagingSource<Key, Value>) {
    @Suppress("UNCHECKED_CAST")
    val flow: Flow<PagingData<Value>> = flowOf(PagingData(config, pagingSourceFactory as () -> PagingSource<Any, Value>))
}

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached)

    object Loading : LoadState(false)

    class Error(val error: Throwable) : LoadState(false)
}

/** The state of the first load (refresh) and of the loads after it (append). */
data class CombinedLoadStates(val refresh: LoadState, val append: LoadState)

/**
 * Shows the items of the submitted PagingData. The first load runs when the data is submitted; the
 * next page loads once the last item is bound, and a failed load runs again on retry().
 */
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    @Suppress("unused") private val diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()
    private val requests = Channel<Unit>(Channel.CONFLATED)
    private val states = MutableStateFlow(CombinedLoadStates(LoadState.NotLoading(false), LoadState.NotLoading(false)))

    val loadStateFlow: Flow<CombinedLoadStates> = states

    /** Loads the data's pages until the caller is cancelled, as a new submit does through collectLatest. */
    suspend fun submitData(pagingData: PagingData<T>) {
        val source = pagingData.sourceFactory()
        items.clear()
        notifyDataSetChanged()
        var key: Any? = null
        var first = true
        while (true) {
            val size = if (first) pagingData.config.initialLoadSize else pagingData.config.pageSize
            states.value = if (first) states.value.copy(refresh = LoadState.Loading) else states.value.copy(append = LoadState.Loading)
            when (val result = source.load(PagingSource.LoadParams(key, size))) {
                is PagingSource.LoadResult.Page -> {
                    val start = items.size
                    items.addAll(result.data)
                    notifyItemRangeInserted(start, result.data.size)
                    key = result.nextKey
                    val end = LoadState.NotLoading(key == null)
                    states.value = if (first) CombinedLoadStates(LoadState.NotLoading(false), end) else states.value.copy(append = end)
                    first = false
                    if (key == null) awaitCancellation()
                }
                is PagingSource.LoadResult.Error -> {
                    val error = LoadState.Error(result.throwable)
                    states.value = if (first) states.value.copy(refresh = error) else states.value.copy(append = error)
                }
            }
            requests.receive()
        }
    }

    /** The item at position; binding the last one asks for the next page. */
    protected fun getItem(position: Int): T? {
        if (position == items.size - 1) {
            requests.trySend(Unit)
        }
        return items.getOrNull(position)
    }

    /** Runs the failed load again. */
    fun retry() {
        requests.trySend(Unit)
    }

    override fun getItemCount(): Int = items.size
}
