package ly.img.android.pesdk.utils

import java.io.Closeable

/** A source of 16-bit PCM audio, read by sample index at the rate and channel count asked for. */
interface ImageConverter : Closeable {
    /**
     * Fills the buffer from the sample index on and gives the index to read from next.
     */
    fun readData(buffer: ShortArray, startIndex: Long, destinationSampleRate: Int, destinationOutputChannelCount: Int): Long

    /** Drops what the source holds; it may be read again after. */
    fun release()
}
