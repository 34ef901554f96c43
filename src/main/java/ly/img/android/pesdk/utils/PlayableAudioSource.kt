package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit

/** An audio source decoded to PCM for playing; its companion converts times to sample indices. */
class PlayableAudioSource private constructor() {
    companion object {
        /** The index of the sample at this time in nanoseconds, at the sample rate. */
        @JvmStatic
        fun Long.audioIndex(sampleRate: Int): Long = this * sampleRate / TimeUnit.SECONDS.toNanos(1)

        /** The time in nanoseconds of the sample at this index, at the sample rate. */
        @JvmStatic
        fun Long.audioTime(sampleRate: Int): Long = this * TimeUnit.SECONDS.toNanos(1) / sampleRate
    }
}
