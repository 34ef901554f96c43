/*
 * Bundles one auto-cut track with its download state and whether it is currently playing.
 */
package autocut

import app.autocut.AutoCutTrack

data class AutoCutTrackState(
    val downloadingState: DownloadState,
    val isPlaying: Boolean,
    val autoCutTrack: AutoCutTrack,
)
