/*
 * Sealed set of actions for the audio browser view model. They cover searching, paging a category,
 * opening a category, selecting a track, setting loading status, starting and finishing downloads,
 * retrying, and empty and dismiss markers. Data-class actions with equal fields compare equal.
 */
package app.garnerex.viewmodel

import app.audio.DurationTrackData
import app.garnerex.state.ListItem
import app.garnerex.state.TrackLoadState

internal sealed class BrowserAction {
  data class PerformSearch(private val query: String) : BrowserAction()

  data class LoadMoreTracks(private val category: ListItem.Category, private val status: TrackLoadState) : BrowserAction()

  data class OpenCategory(val data: ListItem.Category, val replaceExisting: Boolean) : BrowserAction()

  /**
   * Omitting the track gives a null selection.
   */
  data class SetSelectedTrack(val track: DurationTrackData? = null) : BrowserAction()

  data class SetLoadingStatus(val status: TrackLoadState) : BrowserAction()

  data class StartDownloadingTrack(val track: DurationTrackData) : BrowserAction()

  data class FinishDownloadingTrack(val track: DurationTrackData) : BrowserAction()

  /**
   * The retry target is a BrowserEvent, not a BrowserAction.
   */
  data class RetryLastOperation(val actionToRetry: BrowserEvent) : BrowserAction()

  object Empty : BrowserAction()

  object Dismiss : BrowserAction()
}
