/*
 * Builds and runs one ffmpeg command that cuts a millisecond range of a video and writes it as a
 * GIF. The command scales the clip, can append a reversed copy, resamples it to a frame rate and
 * can build a palette. Stderr is read fully before the exit code is checked and is logged when the
 * run fails. The streams and process are torn down in finally whatever the outcome.
 */
package app.export4

import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.ve.processing.FFmpegException
import logging.LoggerHolder
import java.io.File

/**
 * @param executor [FfmpegExecutor]
 */
class GifMaker(private val executor: FfmpegExecutor) {

    data class Params(
        val destFile: File,
        val sourceVideoRangeMs: LongRange = LongRange(0L, 1000L),
        val fps: Int = 15,
        val width: Int = 360,
        val useDithering: Boolean = true,
        val reverse: Boolean = true
    )

    /**
     * execute sits outside the try, so a FFmpegException from it reaches the caller without the
     * finally cleanup and without the timing log.
     */
    @Throws(FFmpegException::class)
    fun exportGif(srcVideoPath: String, params: Params, overwrite: Boolean): Boolean {
        val message = "Make gif with params: $params"
        Log.d(TAG, message)
        LoggerHolder.logger?.log(TAG, message)

        val durationMs = params.sourceVideoRangeMs
        /**
         * trim keeps frames 1 to 28 of the scaled clip whatever its length, since end_frame is the
         * first frame dropped. Those frames are reversed and concatenated after the full clip. The
         * trailing comma joins this chain to fps.
         */
        val reversedChain: String = if (params.reverse) {
            // Concat reversed video
            "split[rsrc][rtmp];[rtmp]trim=start_frame=1:end_frame=29,setpts=PTS-STARTPTS,reverse[reversed];[rsrc][reversed]concat,"
        } else {
            ""
        }
        /**
         * The leading comma appends this to fps: one branch builds a palette from the whole clip
         * and the other is mapped through it.
         */
        val ditheringChain: String = if (params.useDithering) {
            ",split[psrc0][psrc1];[psrc0]palettegen[palette];[psrc1][palette]paletteuse"
        } else {
            ""
        }
        /**
         * With reverse and dithering off, width 360 and fps 15 give
         * "scale=360:-1:flags=lanczos,fps=15"; -1 keeps the aspect ratio.
         */
        val filterChain =
            "scale=${params.width}:-1:flags=lanczos,${reversedChain}fps=${params.fps}$ditheringChain"
        /**
         * Here -ss and -t come before -i, so they act as input options. -n replaces -y when
         * overwrite is false, so an existing file is never overwritten.
         */
        val cmd = listOf(
            "-ss",
            "${durationMs.first}ms",
            "-t",
            "${durationMs.last - durationMs.first}ms",
            "-i",
            srcVideoPath,
            "-filter_complex",
            filterChain,
            ("-y".takeIf { overwrite } ?: "-n"),
            params.destFile.absolutePath
        ).filterNotNull()
        val start = SystemClock.elapsedRealtime()
        val process = executor.execute(cmd.toTypedArray())
        val result: Boolean = try {
            // The whole of stderr is read before waitFor, so ffmpeg cannot block on a full pipe.
            val errorText = process.errorStream.reader(Charsets.UTF_8).use { it.readText() }
            if (process.waitFor() == 0) {
                true
            } else {
                val reason = "ERROR $errorText"
                Log.w(TAG, reason)
                LoggerHolder.logger?.log(TAG, reason)
                // With -n ffmpeg refuses a file that is there before it writes anything: that
                // file is another run's, not a partial GIF of this one.
                if (!errorText.contains("already exists")) {
                    params.destFile.delete()
                }
                false
            }
        } finally {
            process.outputStream.close()
            process.inputStream.close()
            process.errorStream.close()
            process.destroy()
        }
        val end = SystemClock.elapsedRealtime()
        val endMsg = "Gif exported in ${(end - start)} ms"
        Log.d(TAG, endMsg)
        LoggerHolder.logger?.log(TAG, endMsg)
        return result
    }

    private companion object {
        const val TAG = "GifMaker"
    }
}
