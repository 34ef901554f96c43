/*
 * Mapping function that drops every non-Track item and returns copies of the tracks with
 * isDownloading cleared.
 */
package app.garnerex.viewmodel

import app.garnerex.state.ListItem

internal object ClearSelectionMapper : (List<ListItem>) -> List<ListItem.Track> {
  override fun invoke(initialList: List<ListItem>): List<ListItem.Track> {
    return initialList.filterIsInstance<ListItem.Track>()
      .map { it.copy(isDownloading = false) }
  }
}
