/*
 * Clears the segmenter's busy flag, then passes the error to its error callback.
 */
package segmentation

/**
 * Handles segmentation failures.
 */
internal class FailureHandler(
    private val segmenter: BackgroundSegmenter,
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        segmenter.busy.set(false)
        segmenter.errorCallback(e)
    }
}
