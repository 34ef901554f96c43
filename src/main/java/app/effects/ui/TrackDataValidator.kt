/*
 * Classifies a track Uri into a numeric result code. It checks, in turn, whether the Uri is a
 * network URL, a local file, an audio type, long enough and, for WAV files, PCM. The duration
 * comes from the injected reader. Failures of that read are logged and mapped to code 1 instead of
 * being thrown.
 */
package app.effects.ui

import android.net.Uri
import android.util.Log
import android.webkit.URLUtil
import app.core.ext.isFileUri
import app.dispatch.MediaType2
import app.media5.MediaDurationReader
import app.media5.WavParser
import logging.LoggerHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class TrackDataValidator(private val audioFileInfo: MediaDurationReader) : PositionResolver {

    /**
     * Result codes: 1 track cannot be read, 2 not a local file, 3 network url,
     * 4 unsupported media, 5 shorter than [minDurationMs], 6 valid.
     */
    override fun getFrameIndex(trackUri: Uri, minDurationMs: Long): Int {
        val frameIndex: Int

        when {
            // Network URLs are tested first, so an http Uri yields 3 before the file-Uri check
            // could yield 2.
            URLUtil.isNetworkUrl(trackUri.toString()) -> {
                frameIndex = 3
            }

            !trackUri.isFileUri() -> {
                frameIndex = 2
            }

            else -> {
                val path = requireNotNull(trackUri.path)
                if (MediaType2.fromFilePath(path) != MediaType2.AUDIO) {
                    frameIndex = 4
                } else {
                    try {
                        // A duration equal to minDurationMs passes; only a strictly shorter track
                        // returns 5, for example 2999 ms against 3000 ms.
                        if (audioFileInfo.getPathDurationMillis(path) < minDurationMs) {
                            return 5
                        }
                    } catch (ex: IOException) {
                        val msg = "Cannot validate track uri = $trackUri"
                        Log.w("TrackDataValidator", msg, ex)
                        LoggerHolder.logger?.log("TrackDataValidator", msg)
                        frameIndex = 1
                        return frameIndex
                    } catch (ex: IllegalArgumentException) {
                        val msg = "Cannot validate track uri = $trackUri"
                        Log.w("TrackDataValidator", msg, ex)
                        LoggerHolder.logger?.log("TrackDataValidator", msg)
                        frameIndex = 1
                        return frameIndex
                    }
                    // The extension is lowercased with the English locale so that .WAV also
                    // matches. A parse failure yields a null format, which gives 4, as does any
                    // format other than 1.
                    frameIndex = if (File(path).extension.lowercase(Locale.ENGLISH) == "wav") {
                        // Only WAV files with audio format 1 (PCM) are accepted.
                        val audioFormat = runCatching {
                            FileInputStream(File(path)).use { WavParser.parse(it) }
                        }.getOrNull()?.audioFormat
                        if (audioFormat == 1.toShort()) 6 else 4
                    } else {
                        6
                    }
                }
            }
        }

        return frameIndex
    }
}
