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
import f.b0_2
import o10.i_2
import java.util.Date

/**
 * Builds the parameters for a single export of the given source, at low resolution, with a
 * watermark effect added to the stack.
 */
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
        val exportDirectory = b0_2.g(sourceUri).apply {
            i_2.A(this)
            // mkdirs() also creates any missing parent directories.
            mkdirs()
        }
        // Always one entry; the list return type comes from TimelineProcessor.
        return listOf(
            ExportParams(
                outputResolution = Resolutions.ResolutionSetLow.instance,
                aspectRatio = AspectRatio(0.0),
                effectStack = effects.addWatermark(config, Inset.Fixed(16.dpToPx(), 1)),
                videoRangeList = videoRangeList,
                exportAudio = true,
                exportDirectory = exportDirectory,
                videoExtension = ".mp4",
                outputFilePrefix = "export_" +
                        dateFormatHolder.dateFormatter.value
                            .format(Date()),
                addAudioTleEffects = musicEffects,
                videoWatermarkPng = Uri.EMPTY,
                crop = Size(0, 0),
                musicVolume = volume.coerceIn(0f, 1f),
            )
        )
    }

}
