package segmentation

import android.graphics.Bitmap
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.GlRawTextureData

/**
 * Person segmentation based on the ML Kit selfie segmenter.
 */
internal class BackgroundSegmenter {

    // Reused buffer that holds the mask as one alpha byte per pixel
    internal var rawMaskAllocation: ByteBuffer? = null

    internal var textureBufferAllocation: GlRawTextureData? = null

    // Reused ALPHA_8 bitmap that receives the mask
    internal var maskBitmapAllocation: Bitmap? = null

    internal var bitmapAllocation: Bitmap? = null

    // Whether the mask is checked for a large enough foreground region
    internal val refineMask = true

    internal val busy = AtomicBoolean(false)

    // Grid used to measure the foreground runs of the mask
    internal val maskGrid = MaskGrid()

    /**
     * Raw size masks can differ in size from the input bitmap, so all mask buffers are sized from
     * the result.
     */
    private val segmentationClient: Segmenter =
        Segmentation.getClient(
            SelfieSegmenterOptions.Builder()
                .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
                .enableRawSizeMask()
                .build()
        )

    private val failureHandler = FailureHandler(this)

    private val resultHandler = MaskResultHandler(this)

    /**
     * Receives the reused mask bitmap, which the next frame overwrites.
     */
    var maskCallback: (Bitmap, Boolean) -> Unit = NoOpMaskCallback
    val errorCallback: (Throwable) -> Unit = PrintStackTraceHandler

    /**
     * When quantity is true the result arrives through listeners; otherwise the call blocks until
     * the mask is handled.
     */
    fun segment(bitmap: Bitmap, quantity: Boolean) {
        processInput(InputImage.fromBitmap(bitmap, 0), quantity)
    }

    private fun processInput(input: InputImage, async: Boolean) {
        // Handle the image through ML Kit.
        val segment = segmentationClient.process(input)
        if (async) {
            segment.addOnSuccessListener(ResultForwarder(resultHandler))
            segment.addOnFailureListener { failureHandler(it) }
        } else {
            try {
                // Tasks.await throws on the main thread; that exception also goes to
                // failureHandler.
                val results = Tasks.await(segment)
                resultHandler(results)
            } catch (e: Exception) {
                failureHandler(e)
            }
        }
    }

    class MaskGrid {

        var width = 0
        var height = 0

        lateinit var byteArray: ByteArray

        /**
         * Fixed 256 by 256 cells, indexed as x + 256 * y, while mask bytes use width as the row
         * stride.
         */
        val cells = Array(256 * 256) { index ->
            MaskCell(index % 256, index / 256)
        }

        inner class MaskCell(
            val x: Int,
            val y: Int,
        ) {
            var visited = false
            var runLength = 0

            // Counts this opaque cell plus the opaque cells reached by steps to the right and down
            fun measureRun(): Int {
                // Visited cells return zero, so a cell shared by two paths is
                // counted once, by the first caller.
                if (!visited) {
                    visited = true
                    val value = byteArray[x + (width * y)].toInt()
                    // A byte of 0xFF marks a fully opaque mask pixel
                    if (value == -1) {
                        runLength = 1
                        // Neighbours past width or height count as zero.
                        val rightCell = if (x + 1 < width && y < height) cells[x + 1 + (256 * y)] else null
                        val belowCell = if (x < width && y + 1 < height) cells[x + (256 * (1 + y))] else null
                        runLength = runLength + (rightCell?.measureRun() ?: 0)
                        runLength = runLength + (belowCell?.measureRun() ?: 0)
                    } else {
                        runLength = 0
                    }
                    return runLength
                }
                return 0
            }
        }
    }
}
