package trimmer

import app.effects.ui.TrackData
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import ui.Screen

/**
 * The trimmer, with the arguments its fragment is created from: the clips, the music track,
 * whether the trimmer keeps the saved session, the aspect and the mask flag.
 */
data class TrimmerScreen(
    val videoRanges: VideoRangeList,
    val audioTrack: TrackData?,
    val keepSession: Boolean,
    val aspectSettings: AspectSettings?,
    val enableRecordingWithoutMask: Boolean
) : Screen {
    companion object {
        fun create(
            videoRanges: VideoRangeList,
            audioTrack: TrackData?,
            keepSession: Boolean,
            aspectSettings: AspectSettings?,
            enableRecordingWithoutMask: Boolean
        ) = TrimmerScreen(videoRanges, audioTrack, keepSession, aspectSettings, enableRecordingWithoutMask)
    }
}
