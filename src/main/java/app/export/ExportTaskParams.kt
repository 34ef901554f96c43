/*
 * Holds the inputs for one export task. coverUri, additionalExportData and doOnStart are var, so
 * they can be set after construction. Defaults are an empty cover Uri, no resolution, no extra
 * data, no start callback, and releasePlayerOnStart true.
 */
package app.export

import android.net.Uri
import android.os.Parcelable
import android.util.Size
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import effects.TimelineEffect

data class ExportTaskParams(
    val videoRanges: VideoRangeList,
    val effects: EffectStack,
    val musicEffects: List<TimelineEffect>,
    val videoVolume: Float,
    var coverUri: Uri = Uri.EMPTY,
    val coverFrameSize: Size,
    val aspect: AspectRatio,
    val videoResolution: Resolutions.Resolution? = null,
    var additionalExportData: Parcelable? = null,
    var doOnStart: (() -> Unit)? = null,
    val releasePlayerOnStart: Boolean = true,
)
