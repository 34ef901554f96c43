/*
 * Launches the bundled ffmpeg executable from the app's native library directory as a child
 * process, after logging the full command line. The caller gets the Process; AudioEqualizer, for
 * one, reads its stderr and waits for it.
 */
package app.export4

import android.content.Context
import android.util.Log
import com.fenriro.sdk.ve.processing.FFmpegException
import logging.LoggerHolder
import java.io.File
import java.io.IOException

class FfmpegExecutor(context: Context) {
  private val nativeLibraryDir = context.applicationInfo.nativeLibraryDir
    @Throws(FFmpegException::class)
    fun execute(cmd: Array<String>): Process {
      val output = "FFmpeg execute cmd: ${cmd.joinToString(" ")}"
      Log.d("FFMPEG", output)
      LoggerHolder.logger?.log("FFMPEG", output)
      val ffmpegPath = nativeLibraryDir + "/libffmpegbnbexec.so"
        try {
          // Index 0 holds the executable path and cmd shifts one place right: ["-y","-i",x]
          // becomes [path,"-y","-i",x].
          val fCommands = Array<String?>(cmd.size + 1) { index ->
            if (index == 0)
              File(ffmpegPath).absolutePath
            else
              cmd[index - 1]
          }
          // A non-null environment array replaces the inherited environment, so the child sees
          // only LD_LIBRARY_PATH, pointed at the directory beside the executable.
          return Runtime.getRuntime().exec(fCommands, arrayOf("LD_LIBRARY_PATH=$nativeLibraryDir"))
        } catch (e: IOException) {
            // An IOException from exec, such as a missing executable, is rethrown as
            // FFmpegException.
            throw FFmpegException(e)
        }
    }
}
