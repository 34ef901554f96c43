/*
 * Mixes audio from several inputs into one WAV file. Each delivered sample holder goes to an
 * AudioMixer with one source per input at gain 1.0, and a RecordingWriteAction writes the mixer's
 * output after a reserved header. The companion builds little-endian header fields and writes
 * whole 16-bit PCM files.
 */
package app.camera

import android.os.ParcelUuid
import app.media3.AudioInput
import app.media3.PacketSink
import app.media5.AudioMixer
import app.media5.SimpleAudioSamplesHolder
import java.io.File
import java.io.RandomAccessFile

class WavWriter(fileName: String, streaming: ArrayList<AudioInput>) : PacketSink {
    /**
     * Opened truncated, with 44 zero bytes written first, so the file pointer starts at 44 and
     * mixed audio lands after the header space.
     */
    val file = RandomAccessFile(fileName, "rw")
        .apply {
            setLength(0)
            // reserve space for the 44-byte WAV header
            write(ByteArray(44))
        }

    val trackWriter = AudioMixer(streaming.map { AudioMixer.Source(it.uuid, 1.0f) }, RecordingWriteAction(this))
    /**
     * Checked by RecordingWriteAction under a lock on this writer; once it is true, frames are
     * released without being written.
     */
    var finished = false

    override fun deliver(id: ParcelUuid, holder: SimpleAudioSamplesHolder) {
        trackWriter.enqueue(id, holder)
    }

    companion object {
        @JvmStatic
        fun shortToLeBytes(value: Short): ByteArray {
            return byteArrayOf(
                (value.toInt() and 0xFF).toByte(),
                ((value.toInt() ushr 8) and 0xFF).toByte()
            )
        }

        @JvmStatic
        fun intToLeBytes(value: Int): ByteArray {
            return byteArrayOf(
                (value and 0xFF).toByte(),
                ((value shr 8) and 0xFF).toByte(),
                ((value shr 16) and 0xFF).toByte(),
                ((value shr 24) and 0xFF).toByte(),
            )
        }

        /**
         * Writes 16-bit PCM [data] as a whole WAV file: the 44-byte header the recorder finishes
         * its files with, for [channels] at [sampleRate], then the samples.
         */
        @JvmStatic
        fun writeFile(channels: Int, sampleRate: Int, file: File, data: ByteArray) {
            RandomAccessFile(file, "rw").use {
                it.setLength(0)
                it.writeBytes("RIFF")
                // The RIFF chunk size is the file length minus the 8 bytes of RIFF id and size
                // field: 36 header bytes plus the data.
                it.write(intToLeBytes(36 + data.size))
                it.writeBytes("WAVEfmt ")
                it.write(intToLeBytes(16))
                it.write(shortToLeBytes(1))
                it.write(shortToLeBytes(channels.toShort()))
                it.write(intToLeBytes(sampleRate))
                // Byte rate for 16-bit samples: for example, 44100 Hz stereo gives 44100 * 2 * 2 =
                // 176400.
                it.write(intToLeBytes(sampleRate * channels * 2))
                it.write(shortToLeBytes((channels * 2).toShort()))
                it.write(shortToLeBytes(16))
                it.writeBytes("data")
                it.write(intToLeBytes(data.size))
                it.write(data)
            }
        }
    }
}
