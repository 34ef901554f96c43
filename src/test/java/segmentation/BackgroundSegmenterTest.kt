package segmentation

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The selfie segmenter without a model: the bitmap's failure reaches the error callback and no mask is handed on. */
@RunWith(RobolectricTestRunner::class)
class BackgroundSegmenterTest {

    @Test
    fun aBitmapWithoutModelReachesTheFailureHandlerAndFreesTheSegmenter() {
        val segmenter = BackgroundSegmenter()
        var masks = 0
        segmenter.maskCallback = { _, _ -> masks++ }
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        val err = ByteArrayOutputStream()
        val systemErr = System.err
        System.setErr(PrintStream(err, true))
        try {
            // Listener path, then the blocking path.
            for (async in listOf(true, false)) {
                assertTrue(segmenter.busy.compareAndSet(false, true))
                segmenter.segment(bitmap, async)
                assertFalse(segmenter.busy.get())
            }
        } finally {
            System.setErr(systemErr)
        }
        assertTrue(masks == 0)
        // The error callback prints each failure: the task's own, and the blocking wait's wrapped one.
        assertTrue(err.toString().contains("java.lang.IllegalStateException: No segmentation model is available"))
        assertTrue(err.toString().contains("java.util.concurrent.ExecutionException"))
    }
}
