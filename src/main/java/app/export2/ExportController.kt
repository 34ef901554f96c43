/*
 * Turns export and preview requests into Deferred jobs on the IO dispatcher.
 * createSessionWithOptions runs the timeline processor first and builds one ExportParams per
 * resulting task. For each task it may watermark the effects, choose a resolution and output size,
 * and rescale rectangle effects before handing the list to ExportAsyncContinuation. createSession
 * skips all of that and only loads a preview. start() acts on the runner's current session rather
 * than creating one.
 */
package app.export2

import android.content.Context
import android.util.Size
import app.analytics.sender.FenriroLicense
import app.dispatch.DispatcherHolder
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.effects7.EffectsSettings
import app.export.ExportListener
import app.export.ExportParams
import app.export.ExportResultData
import app.export.ExportedPreview
import app.export.ExportTaskParams
import app.export.TimelineProcessor
import app.network.ConnectionHolder
import app.effects.ui.VideoMetadataReader
import app.util2.addWatermark
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import crop.BitmapOverlaySource
import crop.Inset
import crop.ResourceBitmapSource
import dimens.dpToPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class ExportController(
    val context: Context,
    val sessionInfo: ConnectionHolder,
    val startTime: Long,
    val exportRunner: ExportRunner,
    val mediaFactory: EffectsSettings,
    val mediaContext: MediaPlayerFactory,
    val clipPlanner: TimelineProcessor,
    val sizeResolver: ResolutionCalculator,
    val sourceProvider: PerformanceLevelProvider,
) : EncoderDelegate {

    /**
     * The holder's job is the parent of every async started here, so cancelling that job cancels
     * the pending exports and previews.
     */
    val coroutineScope = CoroutineScope(DispatcherHolder.instance.job)

    /**
     * Flags the runner's current session to stop, releases its current track and clears it. With
     * no session, nothing happens.
     */
    override fun start() {
        exportRunner.session?.also {
            it.stopRequested = true
            it.currentTrack?.release()
            it.currentTrack = null
        }
    }

    override fun createSessionWithOptions(params: ExportTaskParams, listener: ExportListener): Deferred<List<ExportResultData>> {
        // The processor regroups effects, video ranges and music into tasks. The map below yields
        // exactly one ExportParams per task.
        val updatedParams = clipPlanner.process(params.effects, params.videoRanges, params.musicEffects, params.videoVolume)
        val exportParams = updatedParams.map { task ->
                    val effects = when {
                        // Without export API support, effects of type 5 are removed and a bitmap
                        // overlay with a 16 dp fixed inset is added through addWatermark.
                        !FenriroLicense.getLicenseInfo().supportsExportApi -> task.effects.withoutType(5).addWatermark(
                            BitmapOverlaySource(ResourceBitmapSource(context)),
                            Inset.Fixed(16.dpToPx(), 1)
                        )
                        else -> task.effects
                    }

                    val resolution = task.resolution
                    // Each branch yields a pair of the resolution to export with and the output
                    // frame size.
                    val (exportResolution, exportSize) = when {
                        resolution is Resolutions.ResolutionSetHigh -> {
                            // Reads the first video range's metadata. An empty range list throws
                            // here. A reader that cannot be created falls back to a 0x0 size.
                            VideoMetadataReader.Factory.create(context, task.videoRangeList.data.first().sourceUri)
                                ?.use {
                                    val exportSize = when (it.getRotation()) {
                                        // For rotated video the sides swap, so 1920x1080 with
                                        // rotation 90 gives 1080x1920.
                                        90, 270 -> Size(it.getHeight(), it.getWidth())
                                        else -> Size(it.getWidth(), it.getHeight())
                                    }
                                    // A high resolution set is kept as it is. Only the size comes
                                    // from the file.
                                    resolution.run { this to exportSize }
                                }
                                ?: (resolution to Size(0, 0))
                        }
                        resolution is Resolutions.Resolution -> {
                            // A fixed resolution is snapped to the closest supported one, while
                            // the size is computed from the requested resolution and aspect.
                            val closestResolution = sizeResolver.closestResolution(resolution)
                            val exportSize = sizeResolver.sizeFor(resolution, params.aspect)
                            closestResolution to exportSize
                        }
                        else -> {
                            // Any other resolution type falls back to the device performance
                            // level's resolution, handled like the fixed case.
                            val performanceResolution = sourceProvider.getPerformanceLevel().resolution
                            val closestResolution = sizeResolver.closestResolution(performanceResolution)
                            closestResolution to sizeResolver.sizeFor(performanceResolution, params.aspect)
                        }
                    }

                    // The reference check is by identity, so only a different instance triggers
                    // rescaling of the visual effects.
                    params.videoResolution?.also { barcodeResolution ->
                        if (barcodeResolution !== resolution) {
                            val inputSizeMinSize = minOf(exportSize.width, exportSize.height).toFloat()
                            val video720 = resolution as? Resolutions.Resolution
                            // For a fixed resolution the ratio compares heights, for example 720 /
                            // 1080 ≈ 0.667. Otherwise it compares shorter sides of the export and
                            // cover frame, for example 1080 / 540 = 2.
                            val sizeRatio = video720?.let { video720.height.toFloat() / barcodeResolution.height }
                                ?: (inputSizeMinSize / minOf(params.coverFrameSize.width, params.coverFrameSize.height))
                            // A snapshot is taken before clearing so the stack can be rebuilt in
                            // its original order.
                            val timedEffects = effects.visualStack.toList()
                            effects.visualStack.clear()
                            timedEffects.forEach { timed ->
                                val effect = timed.drawable
                                when {
                                    // Only these four types are copied and rescaled. Every other
                                    // effect goes back unchanged.
                                    effect.type == 7 || effect.type == 2 || effect.type == 6 || effect.type == 10 -> {
                                        val copy = timed.createCopy()
                                        val copyEffect = (copy.drawable as VisualEffectDrawable)
                                        (copyEffect.renderParamsProvider as? RectParams)?.also { rect ->
                                            // rescale rect
                                            val renderParams = rect.renderParams
                                            // The whole buffer is read and then rewound so its
                                            // position returns to the start. At least eight values
                                            // are needed for the set call below.
                                            val values = FloatArray(renderParams.capacity())
                                            renderParams.get(values)
                                            renderParams.rewind()
                                            val srcValues = values.map { it * sizeRatio }.toFloatArray()
                                            with(srcValues) {
                                                rect.set(
                                                    this[0], this[1], this[2], this[3],
                                                    this[4], this[5], this[6], this[7]
                                                )
                                            }
                                        }
                                        // The copy goes in place of the original even when its
                                        // parameters are not RectParams, in which case it keeps
                                        // the original values.
                                        effects.visualStack.add(copy)
                                    }
                                    else -> {
                                        effects.visualStack.add(timed)
                                    }
                                }
                            }
                        }
                    }

                    // Resolution, size and effects come from the work above. The aspect comes from
                    // the request, and everything else from the task.
                    ExportParams(
                        exportResolution,
                        params.aspect,
                        effects,
                        task.videoRangeList,

                        task.debugEnabled,
                        task.destDir,
                        task.fileExt,
                        task.fileName,

                        task.volumeVideo,
                        task.musicEffects,
                        task.extraAudioFile,
                        task.interactivePreviewParams,
                        exportSize,
                        task.useHevcIfPossible
                    )
                }
        // The whole list is exported in one continuation on the IO dispatcher, and its results
        // complete the Deferred.
        return coroutineScope.async(DispatcherHolder.instance.ioDispatcher) {
            ExportAsyncContinuation(exportParams, this@ExportController, listener).exportAll()
        }
    }

    /**
     * Params are handed to PreviewLoadContinuation as they are, without planning or resolution work here.
     */
    override fun createSession(params: ExportTaskParams): Deferred<Result<ExportedPreview>> {
        return coroutineScope.async(DispatcherHolder.instance.ioDispatcher) {
            PreviewLoadContinuation(params, this@ExportController).loadPreview()
        }
    }

}
