/*
 * Sealed set of browser events. They cover screen changes (home, categories, search, player),
 * loading status, opening a category, download start and finish, search, playback toggling, idle
 * and close.
 */
package app.garnerex.viewmodel

import app.audio.DurationTrackData
import app.garnerex.state.ListItem
import app.garnerex.state.TrackLoadState

internal sealed class BrowserEvent {
  object Idle : BrowserEvent()

  object ShowHome : BrowserEvent()

  object ShowCategories : BrowserEvent()

  data class SetLoadingStatus(val status: TrackLoadState) : BrowserEvent()

  /**
   * Here replaceExisting defaults to true, while BrowserAction.OpenCategory requires it to be
   * given.
   */
  data class OpenCategory(val data: ListItem.Category, val replaceExisting: Boolean = true) : BrowserEvent()

  data class StartDownloadingTrack(private val track: DurationTrackData, private val categoryTitle: String) : BrowserEvent()

  data class FinishDownloadingTrack(private val track: DurationTrackData) : BrowserEvent()

  data class PerformSearch(private val query: String) : BrowserEvent()

  data class TogglePlayback(private val track: DurationTrackData) : BrowserEvent()

  object ShowSearch : BrowserEvent()

  object ShowPlayer : BrowserEvent()

  object Close : BrowserEvent()
}
