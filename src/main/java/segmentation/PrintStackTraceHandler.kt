package segmentation

/**
 * Error callback that prints the stack trace.
 */
internal object PrintStackTraceHandler : (Throwable) -> Unit {
    /**
     * errorCallback is a val, so every failure reaches this handler.
     */
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
