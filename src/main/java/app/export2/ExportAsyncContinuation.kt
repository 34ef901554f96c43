/*
 * Runs export tasks one after another, each producing an ExportResultData that pairs the outcome
 * with statistics about the task. For each task, the video is exported to a URI built from the
 * destination directory and file name, an optional preview GIF is made from that output, and the
 * output's duration is read back. Any exception turns the outcome into a failure and the loop goes
 * on. The statistics, including the elapsed time and each source range's position in the combined
 * timeline, are built for failed tasks too.
 */
package app.export2

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.background.EditorMode
import app.core.ext.getDisplayTitle
import app.export.ExportListener
import app.export.ExportParams
import app.export.ExportResultData
import app.export.ExportedVideo
import app.network.VideoInfo
import app.video.util.SegmentIndex
import logging.LoggerHolder
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class ExportAsyncContinuation(private val params: List<ExportParams>, private val dataProvider: ExportController, private val listener: ExportListener) {
    fun exportAll(): List<ExportResultData> {
        val result = mutableListOf<ExportResultData>()

        for (task in params) {

            val startAt = SystemClock.elapsedRealtimeNanos()

            val dataResult: Result<ExportedVideo> = try {
                val output = Uri.parse(task.destDir.toString())
                    .buildUpon()
                    .appendPath(task.fileName + task.fileExt).build()
                // Passed to exportWithRetry as its second argument: 1 when the task asks for HEVC,
                // 2 otherwise.
                val mime = if (task.useHevcIfPossible) 1 else 2

                dataProvider.exportRunner.exportWithRetry(dataProvider.context, mime, task, output, listener, false)

                val preview = task.interactivePreviewParams
                val previewLocation = if (preview != null) {
                    dataProvider.exportRunner.gifMaker.exportGif(output.toString(), preview, false)
                    val fileOrNull = preview.destFile
                    // A GIF export that left no file yields Uri.EMPTY rather than an error.
                    if (fileOrNull.exists()) Uri.fromFile(fileOrNull) else Uri.EMPTY
                } else {
                    Uri.EMPTY
                }

                val w = task.size.width
                val h = task.size.height
                val duration = dataProvider.exportRunner.progressReporter.getUriDurationMillis(dataProvider.context, output, null)
                Result.success(ExportedVideo(output, w, h, task.extraAudioFile, previewLocation, duration))
            } catch (e: Exception) {
                "Cannot export media with params = $task".let { params ->
                    Log.e("ExportTask", params, e)
                    LoggerHolder.logger?.log("ExportTask", params)
                }
                Result.failure(e)
            }

            val index = SegmentIndex()
            index.setDurations(task.videoRangeList.data)

            // Measured after the try, so the time covers failed exports and the preview step too.
            val duration1 = SystemClock.elapsedRealtimeNanos() - startAt
            val exportTime = TimeUnit.NANOSECONDS.toMillis(duration1)

            val videoInfo = VideoInfo(
                exportTaskDurationMs = exportTime,
                exportedVideoDurationMs = dataResult.getOrNull()?.durationMs ?: 0L,
                size = task.size,
                aspectRatio = task.aspectRatio.aspect,
                effects = task.effects,
                musicEffects = task.musicEffects,
                sources = task.videoRangeList.data.mapIndexed { position, it ->
                    VideoInfo.VideoInfoRange(
                        title = it.sourceUri.getDisplayTitle(dataProvider.context),
                        type = (if (it.type == EditorMode.CAMERA && it.pipApplied) EditorMode.PIP else it.type).name.lowercase(Locale.ENGLISH),
                        duration = it.durationMs,
                        startMs = index.sumBefore(position) + it.playFromMs.toInt(),
                        endMs = index.sumBefore(position) + it.playToMs.toInt(),
                        )
                }
            )

            result += ExportResultData(dataResult, videoInfo)
        }

        return result
    }
}
