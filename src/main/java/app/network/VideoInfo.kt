package app.network

import android.util.Size
import app.background.EditorMode
import app.effects.model.EffectStack
import effects.TimelineEffect

/**
 * Data class representing information about a video export task.
 *
 * @property exportTaskDurationMs The time it took to create the video export (in milliseconds).
 * @property exportedVideoDurationMs The duration of the exported video (in milliseconds).
 * @property size The video's resolution.
 * @property aspectRatio The aspect ratio of the video.
 * @property effects The applied effects on the video.
 * @property musicEffects The applied sound effects on the video.
 * @property sources The sources used for the video export, represented by a [VideoInfoRange].
 */
data class VideoInfo(
    val exportTaskDurationMs: Long,
    val exportedVideoDurationMs: Long,
    val size: Size,
    val aspectRatio: Double,
    val effects: EffectStack,
    val musicEffects: List<TimelineEffect>,
    val sources: List<VideoInfoRange>
) {
    /**
     * Returns the sources whose type matches the given [mode].
     */
    fun filterSources(mode: EditorMode): ArrayList<VideoInfoRange> {
        // This returns a new list in source order, empty when nothing matches. sources itself is
        // not modified.
        val array = ArrayList<VideoInfoRange>()
        for (t in sources) {
            // Matching uses the string form of mode, so the result depends on
            // EditorMode.toString().
            if (mode.toString() == t.type) {
                array.add(t)
            }
        }
        return array
    }

    /**
     * Data class representing a range in the video export source.
     *
     * @property title The title of the source content.
     * @property type The type of the source.
     * @property duration The duration of the source's content (in milliseconds).
     * @property startMs The starting point of the source's content (in milliseconds).
     * @property endMs The ending point of the source's content (in milliseconds).
     */
    data class VideoInfoRange(
        val title: String?,
        val type: String,
        val duration: Long,
        val startMs: Int,
        val endMs: Int
    )
}
