package audio

import android.media.AudioFormat

/**
 * Bytes of one sample of one channel in this PCM encoding (an AudioFormat.ENCODING_PCM_* value);
 * 16-bit for an encoding that is not PCM.
 */
val Int.bytesPerSample: Int
    get() = when (this) {
        AudioFormat.ENCODING_PCM_8BIT -> 1
        AudioFormat.ENCODING_PCM_24BIT_PACKED -> 3
        AudioFormat.ENCODING_PCM_FLOAT, AudioFormat.ENCODING_PCM_32BIT -> 4
        else -> 2
    }
