/*
 * Converts a segmentation mask into an alpha bitmap plus a found flag for the segmenter's mask
 * callback, reusing stored buffers while the size holds, and clears the busy flag last.
 */
package segmentation

import android.graphics.Bitmap
import com.google.mlkit.vision.segmentation.SegmentationMask
import java.nio.ByteBuffer
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.operator.rox.RoxBackgroundRemoveOperation

/**
 * Handles segmentation results into a mask callback.
 */
internal class MaskResultHandler(
    private val segmenter: BackgroundSegmenter,
) : (SegmentationMask) -> Unit {

    override fun invoke(results: SegmentationMask) {
        val refineMask = segmenter.refineMask
        // Kept only when its capacity equals the pixel count; otherwise a new heap buffer replaces
        // it, so array() below works.
        val maskData = segmenter.rawMaskAllocation.let {
            if (it == null || it.capacity() != results.width * results.height) null else it
        } ?: ByteBuffer.allocate(results.width * results.height).also { buffer ->
            segmenter.rawMaskAllocation = buffer
        }
        maskData.position(0)

        // Convert the confidence values of the mask to alpha bytes
        val buffer = results.buffer
        buffer.position(0)
        while (buffer.hasRemaining()) {
            // Confidence 1.0 gives 255, stored as byte -1, the only value counted as opaque; 0.998
            // rounds to 254.
            maskData.put(min((buffer.float * 255f).roundToInt(), 255).toByte())
        }

        val threshold = RoxBackgroundRemoveOperation.EDGE_THRESHOLD
        // A threshold of 0.1 needs a run of at least 655 opaque pixels.
        val minRunLength = (threshold * threshold * 256f * 256f).roundToInt()

        val boolean = if (refineMask) {
            val bytes = maskData.array()
            val grid = segmenter.maskGrid
            grid.width = results.width
            grid.height = results.height
            grid.byteArray = bytes
            // Reset is needed because measureRun returns zero for visited cells, so stale state
            // would hide runs.
            grid.cells.forEach { cell ->
                cell.visited = false
                cell.runLength = 0
            }
            grid.cells.forEach { it.measureRun() }
            minRunLength <= grid.cells.maxOf { it.runLength }
        } else true

        val maskBitmap = segmenter.maskBitmapAllocation.let {
            if (it != null && it.width == results.width && it.height == results.height) it else null
        } ?: Bitmap.createBitmap(results.width, results.height, Bitmap.Config.ALPHA_8).also {
            segmenter.maskBitmapAllocation = it
        }
        // Rewinds because the puts above left the position at the end.
        maskBitmap.copyPixelsFromBuffer(maskData.position(0))
        segmenter.maskCallback(maskBitmap, boolean)

        segmenter.busy.set(false)
    }
}
