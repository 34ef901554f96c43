/*
 * Carries, in read-only properties, every setting one export needs: what to render, such as
 * ranges, effects and audio, how to encode it, and where to write the output file.
 */
package app.export

import android.net.Uri
import android.util.Size
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.export4.GifMaker
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import effects.TimelineEffect
import java.io.File

/**
 * As a data class it compares and copies field by field, so a changed setting is made with copy();
 * only interactivePreviewParams may be null.
 */
data class ExportParams(
    val resolution: Resolutions,
    val aspectRatio: AspectRatio,
    val effects: EffectStack,
    val videoRangeList: VideoRangeList,
    val debugEnabled: Boolean,
    val destDir: File,
    val fileExt: String,
    val fileName: String,
    val volumeVideo: Float,
    val musicEffects: List<TimelineEffect>,
    val extraAudioFile: Uri,
    val interactivePreviewParams: GifMaker.Params?,
    val size: Size,
    val useHevcIfPossible: Boolean,
)
