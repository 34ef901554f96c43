package app.autocut

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The editor's recommended sounds: the auto-cut themes' tracks, their downloads and the results.
 */
interface BasicComponent {
    fun getTracksState(): MutableStateFlow<List<AutoCutTrack>>
    fun getTrackEvents(): MutableSharedFlow<TrackResult>
    fun cacheTrack(track: AutoCutTrack): String
    suspend fun clearLoadedTracks()
    fun cancelDownloads()
    fun loadRecommendedSounds()
    fun downloadTrack(scope: CoroutineScope, trackId: String, trackUrl: String)
    fun resetRecommendedSounds()
}
