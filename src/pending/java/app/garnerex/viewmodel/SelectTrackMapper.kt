/*
 * Keeps only the Track items of a list. Only the track whose id matches the action's track is
 * marked as loading, and every other track has isLoading cleared.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ListItem

internal class SelectTrackMapper(private val action: BrowserAction.StartDownloadingTrack) : (List<ListItem>) -> List<ListItem.Track> {

  override fun invoke(initialList: List<ListItem>): List<ListItem.Track> {
    return initialList.filterIsInstance<ListItem.Track>()
      .map {
        it.copy(isLoading = it.track.id == action.track.id)
      }
  }
}
