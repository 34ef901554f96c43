package app.params

/**
 * The media pipeline's clock: presentation times are nanoseconds, one second is [timeBase] of them.
 */
object ParametersHolder {

    @JvmStatic
    fun timeBase(): Long = 1_000_000_000L

    @JvmStatic
    fun timeBaseNanos(): Long = timeBase()

    /** Nanoseconds as seconds, for example 1,500,000,000 gives 1.5. */
    @JvmStatic
    fun toSeconds(nanos: Long): Double = nanos / timeBase().toDouble()

    /** Milliseconds as seconds, for example 1500 gives 1.5. */
    @JvmStatic
    fun msToSeconds(ms: Long): Double = ms / 1000.0
}
