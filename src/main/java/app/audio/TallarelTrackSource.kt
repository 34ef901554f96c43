/*
 * A track library the audio browser reads: a category tree per category and genre, and pages of
 * tracks in a sort order, each wrapped in DataResult.
 */
package app.audio

import app.effects.ui.SortOrder
import app.garnerex.state.DataResult
import app.tree.CategoryTree

interface TallarelTrackSource {

	val isAvailable: Boolean

	/**
	 * The listener is the browser's playback stop check.
	 */
	fun attachListener(playbackStopCheck: () -> Boolean)

	fun clearCache()

	suspend fun fetchTracks(category: TrackCategory, genre: String): DataResult<CategoryTree<TrackCategory>>

	suspend fun fetchTracksPage(category: TrackCategory, sortOrder: SortOrder, genre: String, page: Int): DataResult<List<DurationTrackData>>
}
