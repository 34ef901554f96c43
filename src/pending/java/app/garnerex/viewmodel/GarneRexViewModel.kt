/*
 * Loads categories or tracks from a TrackRepository and turns each outcome into browser screen
 * state. A load runs as primaryJob on viewModelScope and fetches on Dispatchers.IO. It reports its
 * result as a BrowserEvent emitted into uiEvents. A scan folds each event into a stack of
 * ScreenState through StateReducer, and StateCollector consumes that stream on
 * Dispatchers.Main.immediate. Starting a new load cancels the running one, and a delayed job shows
 * Loading only when a fetch outlasts 300 ms.
 */
package app.garnerex.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.fenriro.sdk.garnerex.data.TrackLoadingException

import common.Event

import data.Category
import data.Track
import data.TrackRepository

import app.effects.ui.ConnectionState
import domain.ConnectionStateSource
import domain.NetworkMonitor
import domain.PermissionChecker
import domain.SessionManager
import app.effects.ui.SortOrder
import domain.TrackFilter

import java.util.Stack

import kotlin.NoWhenBranchMatchedException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import model.BrowserItem
import model.ContentSource
import model.ContentState
import model.LoadResult
import model.ScreenState
import model.TrackStorage

import util.EventQueue

/**
 * Within this class, categoryRepository drives every load, while libraryRepository only gets a
 * listener and is released in onCleared.
 */
class GarneRexViewModel(
    internal val categoryRepository: TrackRepository,
    internal val libraryRepository: TrackRepository,
    private val networkMonitor: NetworkMonitor,
    private val storage: TrackStorage,
    private val sessionManager: SessionManager,
    private val connectionStateSource: ConnectionStateSource,
    private val trackFilter: TrackFilter,
    private val permissions: PermissionChecker,
    private val garneRexConfig: Int
) : ViewModel() {

    companion object {
        /**
         * Only Content and SecondaryContent carry items to transform; other content is kept, but
         * the top entry is still popped and pushed back as a copy. The stack must not be empty,
         * since peek throws on an empty Stack.
         */
        fun updateTopState(
            stack: Stack<ScreenState>,
            transform: (List<BrowserItem>) -> List<BrowserItem>
        ) {
            val top = stack.peek()
            val updatedData = when (val data = top.content) {
                is ContentState.Content -> ContentState.Content(transform(data.items))
                is ContentState.SecondaryContent -> ContentState.SecondaryContent(transform(data.items))
                else -> data
            }
            val updatedTop = top.copy(updatedData)
            stack.pop()
            stack.push(updatedTop)
        }

        /**
         * Builds a new list with the same order and length. Each TrackItem is copied with its
         * second field set to whether its track id equals the selected id, so every item sharing
         * that id matches. With a null selection, ids are compared with null.
         */
        fun markSelectedTracks(
            tracks: List<BrowserItem>,
            selectedTrack: Track?
        ): ArrayList<BrowserItem> {
            return ArrayList<BrowserItem>(tracks.size).apply {
                for (track in tracks) {
                    val item = track
                    this.add(
                        when (item) {
                            is BrowserItem.TrackItem -> item.copy(item.track, item.track.id == selectedTrack?.id)
                            else -> item
                        }
                    )
                }
            }
        }
    }

    /**
     * Every load cancels and clears this, but nothing here assigns it a job.
     */
    private var secondaryJob: Job? = null
    /**
     * Handle of the running load; loadTracks and loadCategories cancel it before replacing it.
     */
    private var primaryJob: Job? = null
    private val loadingState = MutableLiveData<Event<Boolean>>()
    private val elapsedTime = MutableLiveData(0L)
    internal val stateLive = MutableLiveData<ScreenState>()
    private val toastEvent = MutableLiveData<Event<Boolean>>()
    /**
     * LoadTracksAction reads this value to refuse category loads. asLiveData collects the source
     * flow only while the LiveData has an active observer.
     */
    private val connectionState = connectionStateSource.observeState().asLiveData()

    /**
     * Runs before the second init block, because initializers and init blocks execute in
     * declaration order.
     */
    init {
        sessionManager.start()
    }

    private val pendingEvents = EventQueue<BrowserEvent>()
    internal val actionChannel = MutableSharedFlow<String?>(replay = 1)
    /**
     * With replay 1, the latest event is kept for a collector that subscribes later, such as the
     * scan below, which subscribes on the IO dispatcher.
     */
    private val uiEvents = MutableSharedFlow<BrowserEvent>(replay = 1, extraBufferCapacity = 1)

    init {
        // Configurations 1 and 2 browse the repository, 3 starts without a source; 0 means no configuration
        val initialMode = when (garneRexConfig) {
            0 -> throw NullPointerException()
            1, 2 -> if (categoryRepository.hasCategories()) {
                ContentSource.Categories(null)
            } else {
                ContentSource.Tracks(null)
            }
            3 -> ContentSource.None
            else -> throw NoWhenBranchMatchedException()
        }
        val stateStack = Stack<ScreenState>()
        // Seeds the stack with one entry, so updateTopState can peek before any event arrives.
        stateStack.add(ScreenState(ContentState.Loading(false), initialMode, "", null, null, null))
        // scan first emits the seed stack, then the stack after StateReducer handles each event.
        // flowOn moves this upstream work to Dispatchers.IO.
        val stateFlow = CurrentStateFlow(uiEvents.scan(stateStack, StateReducer(this))).flowOn(Dispatchers.IO)
        viewModelScope.launch(Dispatchers.Main.immediate, block = StateCollector(stateFlow, this))
        // ShowSearch, the event that runs loadForMode, is queued before loadForMode starts, so it
        // comes ahead of any load event and Idle can replay this first load.
        pendingEvents.add(BrowserEvent.ShowSearch)
        loadForMode()
        networkMonitor.setListener(ShowSearchHandler(this))
        viewModelScope.launch(block = StartupTask(this))
        libraryRepository.addListener(ConnectionHandler(this))
        // Started last, after the listeners are in place; onCleared stops it.
        connectionStateSource.start()
    }

    /**
     * Callers cancel this once their fetch returns. A load that finishes in 120 ms cancels it
     * during the 300 ms delay, so no Loading event is emitted.
     */
    private class ShowDelayedProgressAction(private val viewModel: GarneRexViewModel) {

        private class DelayedProgressWait(private val delayMs: Long = 300) {
            suspend fun run() {
                delay(delayMs)
            }
        }

        suspend fun run() {
            withContext(Dispatchers.IO) { DelayedProgressWait().run() }
            val currentState = viewModel.stateLive.value
            // Keeps the retry flag when the screen already shows Loading; any other state, or
            // none, gives Loading(false).
            val isRetry = (currentState?.content as? ContentState.Loading)?.isRetry ?: false
            viewModel.uiEvents.tryEmit(BrowserEvent.SetLoadingStatus(ContentState.Loading(isRetry)))
        }
    }

    private class LoadCategoryInternalAction(
        private val repository: TrackRepository,
        private val category: Category?,
        private val query: String
    ) {
        /**
         * A non-empty result becomes Content. An empty one becomes an Error picked by the query:
         * "" gives EmptyCategory, while "rock" gives CategoriesNotFound. A Failure keeps its own
         * error.
         */
        suspend fun run(): ContentState {
            return when (val result = repository.loadCategories(category, query)) {
                is LoadResult.Success -> {
                    val categories = result.data.map { BrowserItem.CategoryItem(it) }
                    if (categories.isNotEmpty()) {
                        ContentState.Content(categories)
                    } else {
                        ContentState.Error(
                            if (query.isEmpty()) {
                                TrackLoadingException.EmptyCategory()
                            } else {
                                TrackLoadingException.CategoriesNotFound()
                            }
                        )
                    }
                }
                is LoadResult.Failure -> ContentState.Error(result.error)
            }
        }
    }

    private class LoadTracksInternalAction(
        private val repository: TrackRepository,
        private val category: Category?,
        private val query: String,
        private val offset: Int
    ) {
        /**
         * Always loads in DESC order at the given offset. An empty result at any offset, including
         * a later page, becomes EmptyLibrary or TracksNotFound.
         */
        suspend fun run(): ContentState {
            return when (
                val result = repository.loadTracks(category, SortOrder.DESC, query, offset)
            ) {
                is LoadResult.Success -> {
                    val tracks = result.data.map { BrowserItem.TrackItem(it, false, false) }
                    if (tracks.isNotEmpty()) {
                        ContentState.Content(tracks)
                    } else {
                        ContentState.Error(
                            if (query.isEmpty()) {
                                TrackLoadingException.EmptyLibrary()
                            } else {
                                TrackLoadingException.TracksNotFound()
                            }
                        )
                    }
                }
                is LoadResult.Failure -> ContentState.Error(result.error)
            }
        }
    }

    private class LoadTracksAction(
        private val category: Category?,
        private val viewModel: GarneRexViewModel,
        private val offset: Int,
        private val query: String,
        private val repository: TrackRepository
    ) {
        /**
         * A null connection value also counts as not connected, so the category load is skipped.
         */
        suspend fun run(scope: CoroutineScope) {
            if (
                category != null &&
                viewModel.connectionState.value != ConnectionState.CONNECTED
            ) {
                viewModel.uiEvents.tryEmit(BrowserEvent.ShowCategories)
                return
            }

            // Further pages of a category load without the progress indicator
            val progressJob = if (category != null && offset != 0) {
                // Category X at offset 20 loads without progress, but a null category at offset 20
                // still gets ShowPlayer and the delayed job.
                null
            } else {
                // ShowPlayer, which only signals loading, goes out at once. The visible Loading
                // state follows only through the delayed job.
                viewModel.uiEvents.tryEmit(BrowserEvent.ShowPlayer)
                // Launched in the caller's scope, so cancelling primaryJob also cancels this
                // pending progress job.
                scope.launch { ShowDelayedProgressAction(viewModel).run() }
            }

            val result = withContext(Dispatchers.IO) {
                LoadTracksInternalAction(
                    repository = repository,
                    category = category,
                    query = query,
                    offset = offset
                ).run()
            }

            // Cancelled as soon as the fetch returns, so the delayed Loading cannot arrive after
            // the result event.
            progressJob?.cancel()
            viewModel.uiEvents.tryEmit(
                if (result is ContentState.Error && result.error is TrackLoadingException.ConnectionError) {
                    BrowserEvent.ShowCategories
                } else {
                    BrowserEvent.SetLoadingStatus(result)
                }
            )
        }
    }

    /**
     * Both jobs are cancelled first. Because withContext checks for cancellation when it returns,
     * a superseded load does not emit its result.
     */
    fun loadTracks(
        query: String,
        category: Category? = null,
        repository: TrackRepository,
        offset: Int = 0
    ) {
        secondaryJob?.cancel()
        secondaryJob = null
        primaryJob?.cancel()
        primaryJob = viewModelScope.launch {
            LoadTracksAction(
                category = category,
                viewModel = this@GarneRexViewModel,
                offset = offset,
                query = query,
                repository = repository
            ).run(this)
        }
    }

    /**
     * Follows the same cancel-and-replace steps as loadTracks. It has no connection check and no
     * ShowPlayer event, and it always launches the delayed progress job.
     */
    fun loadCategories(
        category: Category?,
        query: String,
        repository: TrackRepository
    ) {
        secondaryJob?.cancel()
        secondaryJob = null
        primaryJob?.cancel()
        primaryJob = viewModelScope.launch {
            val progressJob = launch {
                ShowDelayedProgressAction(this@GarneRexViewModel).run()
            }
            val result = withContext(Dispatchers.IO) {
                LoadCategoryInternalAction(
                    repository = repository,
                    category = category,
                    query = query
                ).run()
            }
            progressJob.cancel()
            uiEvents.tryEmit(
                if (result is ContentState.Error && result.error is TrackLoadingException.ConnectionError) {
                    BrowserEvent.ShowCategories
                } else {
                    BrowserEvent.SetLoadingStatus(result)
                }
            )
        }
    }

    /**
     * Configurations 1 and 2 load root categories when any exist, otherwise tracks from offset 0
     * with an empty query. Any value other than 1 to 3 matches no branch and does nothing, though
     * init has already thrown for such values.
     */
    fun loadForMode() {
        when (garneRexConfig) {
            1, 2 -> if (categoryRepository.hasCategories()) {
                loadCategories(null, "", categoryRepository)
            } else {
                loadTracks(
                    query = "",
                    repository = categoryRepository
                )
            }
            3 -> {
                uiEvents.tryEmit(BrowserEvent.Idle)
            }
        }
    }

    /**
     * Jobs in viewModelScope, including primaryJob, are cancelled by the framework when the
     * ViewModel is cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        libraryRepository.release()
        connectionStateSource.stop()
    }
}
