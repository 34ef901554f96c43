/*
 * Holds the auto-cut track list and download results as flows, built from the session's saved
 * themes and the editor's current music clip. loadRecommendedSounds turns the themes into tracks,
 * puts the clip now in use at the top and publishes the list to tracksState. downloadTrack feeds
 * each download result into trackEvents, and a new call cancels the one before it through the
 * shared currentJob. clearLoadedTracks and resetRecommendedSounds empty the list or its sources,
 * so a later load finds no themes.
 */
package app.autocut2

import android.util.Log
import app.autocut.AutoCutThemesRepository
import app.autocut.AutoCutTrack
import app.autocut.BasicComponent
import app.autocut.TrackResult
import logging.LoggerHolder
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.editor2.EditorController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AutoCutMusicHelper(
    private val effectProvider: EditorController,
    private val themeStore: EditorSession,
    private val downloader: AutoCutThemesRepository,
) : BasicComponent {

    /**
     * Only the latest download job is kept here, so starting or cancelling acts on the most recent
     * one only.
     */
    private var currentJob: Job? = null
    private val tracksState = MutableStateFlow<List<AutoCutTrack>>(emptyList())
    /**
     * No replay is set, so results emitted while nothing is collecting are not kept for later
     * collectors.
     */
    private val trackEvents = MutableSharedFlow<TrackResult>()

    override fun getTracksState(): MutableStateFlow<List<AutoCutTrack>> = tracksState

    override fun getTrackEvents(): MutableSharedFlow<TrackResult> = trackEvents

    override fun cacheTrack(track: AutoCutTrack): String {
        // Passes the track's URL and id to the repository's license checker; the track list and
        // flows are not touched.
        downloader.downloader.licenseChecker.storeValue(track.trackUrl, track.trackId)
        return ""
    }

    override suspend fun clearLoadedTracks() {
        tracksState.value = emptyList()
        // The list is cleared before Empty is emitted, so a collector reacting to Empty already
        // sees an empty tracksState; this is suspend because emit can suspend until collectors
        // take the value.
        trackEvents.emit(TrackResult.Empty)
    }

    override fun cancelDownloads() {
        currentJob?.cancel()
    }

    override fun loadRecommendedSounds() {
        val recommendedSounds = themeStore.autoCutThemes?.themes ?: emptyList()

        // With no themes the list is emptied and the method returns before the current music clip
        // is checked, so no "current" track is shown either.
        if (recommendedSounds.isEmpty()) {
            Log.w("AutoCut", "No tracks available for Recommended Sounds")
            LoggerHolder.logger?.log("AutoCut", "No tracks available for Recommended Sounds")
            tracksState.value = emptyList()
            return
        }

        // Every theme becomes a track with 0L and its duration passed twice; the final false flag
        // marks it as a catalogue track, unlike the true used for the current clip below.
        val mappedTracks = recommendedSounds.map { theme ->
            AutoCutTrack(
                theme.trackId,
                theme.trackName,
                theme.subtitle,
                theme.trackArtist,
                theme.trackUrl,
                theme.trackCoverUrl,
                0L,
                theme.trackDuration,
                theme.trackDuration,
                false
            )
        }.toMutableList()

        // Only the first editor item is checked, and only if it is a music effect; its uuid is
        // compared with catalogue track ids.
        val musicEffect = effectProvider.getItems().firstOrNull() as? EditorMusicEffect
        val currentTrackUuid = musicEffect?.uuid?.uuid?.toString().orEmpty()

        val existingTop = mappedTracks.find { it.trackId == currentTrackUuid }
        // Example: themes [A, B, C] with the current clip's uuid equal to B's trackId gives [B, A,
        // C]; with no match but a music clip X it gives [X, A, B, C]; with no music clip the order
        // stays [A, B, C].
        if (existingTop != null) {
            mappedTracks.remove(existingTop)
            mappedTracks.add(0, existingTop)
        } else if (musicEffect != null) {
            // The current clip is not in the catalogue, so a track is built from the effect
            // itself, using its uuid as the track id and an empty artist when none is set.
            val currentTrack = AutoCutTrack(
                musicEffect.uuid.uuid.toString(),
                musicEffect.sourceTitle,
                musicEffect.subtitle,
                musicEffect.sourceArtist ?: "",
                musicEffect.sourceTrackUrl,
                musicEffect.coverUrl,
                0L,
                musicEffect.sourceDurationMs,
                musicEffect.sourceDurationMs,
                true
            )
            Log.d("AutoCut", "Put track to top = $currentTrack")
            LoggerHolder.logger?.log("AutoCut", "Put track to top = $currentTrack")
            mappedTracks.add(0, currentTrack)
        }

        tracksState.value = mappedTracks
    }

    override fun downloadTrack(scope: CoroutineScope, trackId: String, trackUrl: String) {
        // Cancelling first means results from an older download stop arriving once a new one
        // starts, so trackEvents carries one download at a time.
        currentJob?.cancel()
        currentJob = scope.launch {
            downloader
                .downloadAudioTrack(
                    trackId = trackId,
                    url = trackUrl,
                )
                .collect { result ->
                    trackEvents.emit(result)
                }
        }
    }

    override fun resetRecommendedSounds() {
        // Clearing both the editor clips and the saved themes means a following
        // loadRecommendedSounds finds no themes and publishes an empty list.
        effectProvider.setClips(emptyList())
        themeStore.setAutoCutThemes(SerializableAutoCutThemes(0, emptyList()))
    }
}
