package app.export4

import android.util.Log
import com.fenriro.sdk.ve.processing.FFmpegException
import logging.LoggerHolder
import java.io.File

/**
 * @param ffmpeg [FfmpegExecutor]
 */
class ExtractAudioProcessor(val ffmpeg: FfmpegExecutor) {

    /**
     * Both values go to ffmpeg as written, so they must be time strings ffmpeg accepts, such as
     * "5" or "00:00:05.000".
     */
    data class Range(val start: String, val duration: String)
    data class Params(val bitrateKbs: Int = 64)

    /**
     * @param audioParams [Params]
     */
    fun extractAudio(
        videoFile: File,
        srcVideoPath: String,
        timeRange: Range,
        audioParams: Params
    ): Boolean {
        /**
         * The -ss and -t options come after -i, so they trim the output. -map 0:a keeps only the
         * audio streams of the input and drops the video.
         */
        val cmd = listOf(
            "-i",
            srcVideoPath,
            "-ss",
            timeRange.start,
            "-t",
            timeRange.duration,
            "-map",
            "0:a",
            "-ab",
            "${audioParams.bitrateKbs}k",
            "-c",
            "copy",
            videoFile.absolutePath
        )
        /**
         * Only FFmpegException is turned into false. Any other exception reaches the caller. A
         * failed run (a video without audio, say) leaves no file, so the caller puts silence there.
         */
        return try {
            // stderr is drained before waitFor: once the pipe is full, ffmpeg blocks on it.
            if (ffmpeg.execute(cmd.toTypedArray()).apply { errorStream.readBytes() }.waitFor() != 0) videoFile.delete()
            true
        } catch (e: FFmpegException) {
            val msg = "Cannot extract audio file"
            Log.w(TAG, msg, e)
            LoggerHolder.logger?.log(TAG, msg)
            false
        }
    }

    /**
     * @param audioParams [Params]
     */
    fun createSilence(
        audioDest: File,
        timeRange: Range,
        audioParams: Params,
    ): Boolean {
        // The lavfi input anullsrc produces endless 48 kHz silence. -t cuts it to the range
        // duration; timeRange.start is not used.
        val cmd = listOf(
            "-f",
            "lavfi",
            "-i",
            "anullsrc=sample_rate=48000",
            "-t",
            timeRange.duration,
            "-ab",
            "${audioParams.bitrateKbs}k",
            audioDest.absolutePath,
        )
        return try {
            ffmpeg.execute(cmd.toTypedArray()).apply { errorStream.readBytes() }.waitFor() == 0
        } catch (e: FFmpegException) {
            val msg = "Cannot create silence audio file"
            Log.w(TAG, msg, e)
            LoggerHolder.logger?.log(TAG, msg)
            false
        }
    }

    private companion object {
        const val TAG = "ExtractAudioProcessor"
    }
}
