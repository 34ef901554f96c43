/*
 * Turns one browser event into side effects on the view model and a change to a stack of screen
 * states, in two stages. First the event is logged in pendingEvents and mapped to a BrowserAction,
 * or to null when only side effects such as loading or pausing the player are needed. Then that
 * action edits the stack, usually by popping the top ScreenState and pushing an edited copy. Some
 * branches also emit follow-up events on viewModel.uiEvents. The stack passed in is mutated in
 * place and returned.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ScreenKind
import app.garnerex.state.ScreenState
import app.garnerex.state.Selection
import app.garnerex.state.TrackLoadState
import app.ui2.SingleEvent
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import java.util.Stack

/**
 * Holds no state of its own; the history, flows, jobs and player all live on the GarneRexViewModel
 * passed in.
 */
class StackActionReducer(
    private val viewModel: GarneRexViewModel
) {

    /**
     * Mutates and returns the stack it was given, so callers see the change through either
     * reference.
     */
    fun reduce(stack: Stack<ScreenState>, action: BrowserEvent): Stack<ScreenState> {
        // Everything below peeks the top, so an empty stack is left as is and the event is not
        // recorded.
        if (stack.isEmpty()) return stack
        val currentState = stack.peek()
        // Recorded before handling, so for Idle the history already ends with this Idle event when
        // it is searched.
        viewModel.pendingEvents.add(action)
        val currentForm = viewModel.uiEvents
        val nextState: BrowserAction?
        when (action) {
            is BrowserEvent.Idle -> {
                // Event classes that Idle may replay; entries of any other class are skipped over.
                val previousEvents = listOf(
                    BrowserEvent.ShowSearch::class,
                    BrowserEvent.OpenCategory::class,
                    BrowserEvent.StartDownloadingTrack::class
                )
                // Find the most recent event that can be replayed
                val iterator = viewModel.pendingEvents.listIterator(viewModel.pendingEvents.size)
                var lastEvent: BrowserEvent? = null
                while (iterator.hasPrevious()) {
                    val event = iterator.previous()
                    if (previousEvents.contains(event::class)) {
                        lastEvent = event
                        break
                    }

                }
                // With no replayable event in the history, ShowSearch is replayed by default.
                val event = lastEvent ?: BrowserEvent.ShowSearch
                // lastIndexOf compares by equality and returns -1 when the default ShowSearch is
                // not in the history.
                val lastEventIndex = viewModel.pendingEvents.lastIndexOf(event)
                // Drops the replayed event and everything after it. For [ShowSearch,
                // OpenCategory(c), Close, Idle] the match is at 1 and lastIndex is 3, so 3 entries
                // go and [ShowSearch] is left. With index -1 the count is one more than the size,
                // and the emptiness check below absorbs the extra step.
                val backStepCount = (viewModel.pendingEvents.lastIndex - lastEventIndex) + 1
                for (i in 0 until backStepCount) {
                    if (viewModel.pendingEvents.isNotEmpty()) {
                        val lastIndex = viewModel.pendingEvents.lastIndex
                        viewModel.pendingEvents.removeAt(lastIndex)
                    }
                }
                // The replayed event goes back out on uiEvents, while the action below flags the
                // top as refreshing.
                currentForm.tryEmit(event)
                nextState = BrowserAction.RetryLastOperation(event)
            }

            is BrowserEvent.ShowSearch -> {
                // Only starts loading; the stack is not touched.
                viewModel.loadForMode()
                nextState = null
            }

            is BrowserEvent.OpenCategory -> {
                val category = action.data.category
                // Categories of type 3 are loaded as track lists
                if (category.type != 3) {
                    viewModel.loadCategories(category, currentState.query, viewModel.categoryRepository)
                } else {
                    viewModel.loadTracks(currentState.query, category, viewModel.categoryRepository)
                }
                // replaceExisting decides below whether the new screen replaces the top or is
                // pushed over it.
                nextState = BrowserAction.OpenCategory(action.data, action.replaceExisting)
            }

            is BrowserEvent.ShowPlayer -> {
                // Only raises a loading signal; there is no stack change.
                viewModel.loadingState.value = SingleEvent(true)
                nextState = null
            }

            is BrowserEvent.ShowCategories -> {
                // A selected track is paused with looping turned off and a toast is raised before
                // the top is marked as a connection error.
                if (currentState.selectedTrack != null) {
                    viewModel.player.pause()
                    viewModel.player.setLooping(false)
                    viewModel.toastEvent.value = SingleEvent(true)
                }
                nextState = BrowserAction.SetLoadingStatus(
                    TrackLoadState.Error(TrackLoadingException.ConnectionError(0))
                )
            }

            is BrowserEvent.SetLoadingStatus -> {
                nextState = BrowserAction.SetLoadingStatus(action.status)
            }

            is BrowserEvent.TogglePlayback -> {
                val track = currentState.selectedTrack
                nextState = if (track == null) {
                    // With no selected track, the player is paused, looping is turned off and the
                    // top is dismissed.
                    viewModel.player.pause()
                    viewModel.player.setLooping(false)
                    BrowserAction.Dismiss()
                } else {
                    throw NullPointerException()
                }
            }

            is BrowserEvent.StartDownloadingTrack -> {
                throw NullPointerException()
            }

            is BrowserEvent.TrackDownloaded -> {
                // Cancelling and nulling secondaryJob stops its work and frees the field.
                // FinishDownloadingTrack(null) then clears the top's downloaded track, since a
                // null track fails the download-state check below.
                viewModel.secondaryJob?.cancel()
                viewModel.secondaryJob = null
                nextState = BrowserAction.FinishDownloadingTrack(null)
            }

            is BrowserEvent.Close -> {
                nextState = null
                // Closing on the home screen reloads its tracks from the home repository with the
                // current query; the stack itself is unchanged.
                if (currentState.kind is ScreenKind.Home) {
                    viewModel.loadTracks(currentState.query, source = viewModel.homeRepository)
                }
            }

            is BrowserEvent.ShowHome -> {
                // Going home pauses the player and turns looping off, then applies Dismiss to the
                // top.
                viewModel.player.pause()
                viewModel.player.setLooping(false)
                nextState = BrowserAction.Dismiss()
            }

            is BrowserEvent.PerformSearch -> {
                viewModel.queryEvents.tryEmit(null)
                throw NullPointerException()
            }
        }
        // Second stage: only a non-null action edits the stack.
        if (nextState != null) {
            when (nextState) {
                is BrowserAction.ResetToRoot -> {
                    val rootState = ScreenState(
                        TrackLoadState.Loaded(emptyList()),
                        ScreenKind.Home,
                        "",
                        null,
                        null,
                        null
                    )
                    // In mode 3 the root screen replaces the top; otherwise it is pushed over it.
                    if (viewModel.mode == 3) {
                        stack.pop()
                    }
                    stack.push(rootState)
                }

                is BrowserAction.OpenCategory -> {
                    val category = nextState.data.category
                    // Uses the same type test as the loading branch above: type 3 gets a Nested
                    // screen, other types a Root screen.
                    val kind = if (category.type != 3) ScreenKind.Root(category) else ScreenKind.Nested(category)
                    val topLoadState = stack.peek().loadState
                    // A refresh in progress on the current top carries over to the new screen's
                    // Loading state.
                    val isRefresh = topLoadState is TrackLoadState.Loading && topLoadState.isRefresh
                    var previousSelection: Selection? = null
                    // The stack is still non-empty here, because reduce returned early on an empty
                    // stack and nothing has been popped since. Replacing pops the top and hands
                    // its selection to the new screen; otherwise the top records the opened
                    // category as its selection. For example, [Home] with replaceExisting false
                    // becomes [Home(selection = c), screen for c].
                    if (nextState.replaceExisting && !stack.isEmpty()) {
                        previousSelection = stack.pop().selection
                    } else {
                        val topState = stack.peek()
                        val updated = topState.copy(selection = Selection.Category(nextState.data.category))
                        stack.pop()
                        stack.push(updated)
                    }
                    // The new screen starts in Loading with an empty query and no selected or
                    // downloaded track.
                    stack.push(ScreenState(TrackLoadState.Loading(isRefresh), kind, "", null, null, previousSelection))
                }

                is BrowserAction.NavigateBack -> {
                    // After the pop, a Root or Nested screen whose category is non-null re-emits
                    // OpenCategory for it; Home and null categories emit nothing.
                    stack.pop()
                    if (!stack.isEmpty()) {
                        // Reopen the category of the screen that is now on top
                        when (val nextTrack = stack.peek().kind) {
                            is ScreenKind.Root -> {
                                nextTrack.category?.let { category ->
                                    currentForm.tryEmit(BrowserEvent.OpenCategory(Selection.Category(category)))
                                }
                            }

                            is ScreenKind.Nested -> {
                                nextTrack.category?.let { category ->
                                    currentForm.tryEmit(BrowserEvent.OpenCategory(Selection.Category(category)))
                                }
                            }

                            is ScreenKind.Home -> {}
                        }
                    }
                }

                is BrowserAction.ShowSearchResults -> {
                    // Replaces the top with a Nested(null) search screen that keeps the selected
                    // and downloaded tracks; its selection is the first result, or null when there
                    // are none.
                    val topState = stack.peek()
                    val results = emptyList<Selection>()
                    val updated = ScreenState(
                        TrackLoadState.SearchResults(results),
                        ScreenKind.Nested(null),
                        "",
                        topState.selectedTrack,
                        topState.downloadedTrack,
                        results.firstOrNull()
                    )
                    stack.pop()
                    stack.push(updated)
                }

                is BrowserAction.SetQuery -> {
                    // Only the query changes; the rest of the top screen is kept.
                    val topState = stack.peek()
                    val updated = topState.copy(query = nextState.query)
                    stack.pop()
                    stack.push(updated)
                }

                is BrowserAction.SetLoadingStatus -> {
                    val topState = stack.peek()
                    var status = nextState.status
                    // Only Loaded lists are rewritten; other statuses are stored as given.
                    if (status is TrackLoadState.Loaded) {
                        // Mark the item of the currently selected track
                        status = TrackLoadState.Loaded(status.items.map { item ->
                            if (item is Selection.TrackItem) {
                                // Flags exactly the items whose id matches the selected track. For
                                // example, with selected id 7 and items 5 and 7, only 7 is
                                // flagged. With no selected track, no item with a non-null id is
                                // flagged.
                                item.copy(isSelected = item.track.id == topState.selectedTrack?.id)
                            } else {
                                item
                            }
                        })
                    }
                    val updated = topState.copy(loadState = status)
                    stack.pop()
                    stack.push(updated)
                }

                is BrowserAction.Dismiss -> {
                    // Loaded and SearchResults lists have their playing mark recomputed for the
                    // action's track; other load states are kept.
                    val topState = stack.peek()
                    var loadState = topState.loadState
                    val track = nextState.track
                    if (loadState is TrackLoadState.Loaded) {
                        loadState = TrackLoadState.Loaded(viewModel.markPlayingTrack(loadState.items, track))
                    } else if (loadState is TrackLoadState.SearchResults) {
                        loadState = TrackLoadState.SearchResults(viewModel.markPlayingTrack(loadState.items, track))
                    }
                    // A new track becomes a TrackItem selection. Without one, the old selection
                    // survives only while a track is selected; otherwise it is cleared.
                    val selection = if (track != null) {
                        Selection.TrackItem(track, true, true)
                    } else if (topState.selectedTrack != null) {
                        topState.selection
                    } else {
                        null
                    }
                    // selectedTrack takes the action's track even when it is null, so a Dismiss
                    // without a track clears it.
                    val updated = topState.copy(
                        loadState = loadState,
                        selectedTrack = nextState.track,
                        selection = selection
                    )
                    stack.pop()
                    stack.push(updated)
                }

                is BrowserAction.ChangeTopState -> {
                    // Delegates to the view model, which receives the whole stack.
                    viewModel.updateTopState(stack, TopStateUpdater(nextState))
                }

                is BrowserAction.FinishDownloadingTrack -> {
                    val topState = stack.peek()
                    val track = nextState.track
                    // Only a track whose downloadState is 1 is kept as downloaded; any other
                    // track, or null, clears the field.
                    val downloadedTrack = if (track?.downloadState == 1) track else null
                    val updated = topState.copy(downloadedTrack = downloadedTrack)
                    stack.pop()
                    stack.push(updated)
                    // Runs after the push, so the mapper is applied to a stack that already holds
                    // the new downloaded track.
                    viewModel.updateTopState(stack, ClearSelectionMapper)
                }

                is BrowserAction.RetryLastOperation -> {
                    // Flags the top as a refreshing load; the isEmpty check leaves an empty stack
                    // alone.
                    if (!stack.isEmpty()) {
                        val lastState = stack.peek()
                        val updated = lastState.copy(loadState = TrackLoadState.Loading(true))
                        stack.pop()
                        stack.push(updated)
                    }
                }
            }
        }
        return stack
    }

}
