/*
 * Lengthens an audio file by looping its decoded data: AudioTrimmer decodes the source, whole
 * copies plus a leading fragment fill a buffer rate times larger, and WavWriter saves it with the
 * decoded channel count and sample rate.
 */
package app.editor2

import android.content.Context
import android.net.Uri
import app.camera.WavWriter
import com.fenriro.sdk.ve.media.AudioTrimmer
import java.io.File
import kotlin.math.roundToInt

internal class AudioRateChanger(private val context: Context) : FileProcessor {

    /**
     * Repeats the decoded audio of [sourceFile] until it is about [rate] times as long
     * and writes the result to [targetFile].
     */
    override fun process(sourceFile: File, targetFile: File, rate: Double): File? {
        val source: Uri = Uri.fromFile(sourceFile)
        // Rates of 1.0 or less return the source file itself and leave targetFile unwritten.
        if (rate <= 1.0) {
            return sourceFile
        }
        val bufferResult =
            AudioTrimmer.trimAudio(context, source, AudioTrimmer.OutputMode.AS_IS)
        if (bufferResult == null) {
            return null
        }
        val byteBuffer = bufferResult.byteBuffer
        val oldSamples = byteBuffer.limit()
        val oldData = ByteArray(oldSamples)
        byteBuffer.get(oldData)

        val newSamples = (rate * oldSamples).roundToInt()
        val newData = ByteArray(newSamples)

        var dstPos = 0
        var toCopy = oldSamples
        do {
            oldData.copyInto(newData, dstPos, 0, toCopy)
            dstPos += toCopy
            val left = newSamples - dstPos
            // Counts here are bytes. Example: 4 bytes at rate 2.5 give 10; copies of 4, 4, then 10
            // % 4 = 2 bytes end the loop at dstPos 10.
            toCopy = if (left >= oldSamples) oldSamples else newSamples % oldSamples
        } while (dstPos < newSamples)

        WavWriter.writeFile(bufferResult.channels, bufferResult.sampleRate, targetFile, newData)
        return targetFile
    }
}
