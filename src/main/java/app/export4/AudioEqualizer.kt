package app.export4

import android.util.Log
import logging.LoggerHolder
import java.io.File

class AudioEqualizer(private val executor: FfmpegExecutor) {

  /**
   * Filters inputFile into 16-bit little-endian PCM, overwriting outputFile because of -y. On a
   * nonzero exit code logs stderr and returns false.
   */
  fun applyEqualizer(inputFile: File, outputFile: File, filterGraph: String): Boolean {
    val ffmpegCommands = arrayOf(
      "-y",
      "-i", inputFile.absolutePath,
      "-af", filterGraph,
      "-c:a", "pcm_s16le",
      outputFile.absolutePath
    )

    val ffmpegProcess = executor.execute(ffmpegCommands)
    // stderr is read to its end before waitFor: once the pipe is full, ffmpeg blocks on it.
    val errorStream = ffmpegProcess.errorStream.reader().readText()
    val exitCode = ffmpegProcess.waitFor()
    if (exitCode == 0) {
      return true
    }

    val errorMessage = "ERROR $errorStream"

    Log.w("Equalizer", errorMessage, null)
    LoggerHolder.logger?.log("Equalizer", errorMessage)

    return false
  }
}
