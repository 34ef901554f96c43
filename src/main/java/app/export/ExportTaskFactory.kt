/*
 * Builds the export job list for a timeline as a single low-resolution MP4 job written into a
 * freshly emptied directory. The job's effects get a watermark added, and its file name carries a
 * timestamp. The returned ExportParams carries the given ranges, music and a clamped video volume.
 */
package app.export

import android.net.Uri
import android.util.Size
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.media5.MediaFileNameHelper
import app.util2.addWatermark
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import crop.Cropper
import crop.Inset
import dimens.dpToPx
import effects.TimelineEffect
import files.FileUtils
import java.util.Date

class ExportTaskFactory(
    private val sourceUri: Uri,
    private val dateFormatHolder: MediaFileNameHelper,
    private val config: Cropper
) : TimelineProcessor {

    override fun process(
        effects: EffectStack,
        videoRangeList: VideoRangeList,
        musicEffects: List<TimelineEffect>,
        volume: Float
    ): List<ExportParams> {
        // Start every export from an empty output directory
        val exportDirectory = FileUtils.fromUri(sourceUri).apply {
            // Deleting and then recreating the directory removes earlier export files before the
            // new one is written.
            deleteRecursively()
            mkdirs()
        }
        // The volume is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        return listOf(
            ExportParams(
                resolution = Resolutions.ResolutionSetLow.instance,
                aspectRatio = AspectRatio(0.0),
                effects = effects.addWatermark(config, Inset.Fixed(16.dpToPx(), 1)),
                videoRangeList = videoRangeList,
                debugEnabled = false,
                destDir = exportDirectory,
                fileExt = ".mp4",
                fileName = "export_" +
                        dateFormatHolder.dateFormatter.value
                            .format(Date()),
                volumeVideo = volume.coerceIn(0f, 1f),
                musicEffects = musicEffects,
                extraAudioFile = Uri.EMPTY,
                interactivePreviewParams = null,
                size = Size(0, 0),
                useHevcIfPossible = false,
            )
        )
    }

}
