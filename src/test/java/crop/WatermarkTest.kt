package crop

import android.util.Size
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The export's watermark: the app's image, scaled to a quarter of the frame and placed by its inset. */
@RunWith(RobolectricTestRunner::class)
class WatermarkTest {
    private val watermark = BitmapOverlaySource(ResourceBitmapSource(RuntimeEnvironment.getApplication()))

    private fun corners(inset: Inset, frame: Size): FloatArray {
        val drawable = watermark.crop(inset)!!
        assertNotNull(drawable.createEffectRenderer(frame))
        val params = drawable.renderParamsProvider.renderParams!!
        return FloatArray(8).also { params.get(it) }
    }

    @Test
    fun placesTheScaledImageBottomRightWithItsMarginOrCentred() {
        // The 96x32 image is wider than high, so it takes a quarter of the 1080 width: 270x90.
        assertArrayEquals(floatArrayOf(794f, 1830f, 1064f, 1830f, 794f, 1920f, 1064f, 1920f),
            corners(Inset.Fixed(16f, 1), Size(1080, 1920)), 0f)
        assertArrayEquals(floatArrayOf(405f, 915f, 675f, 915f, 405f, 1005f, 675f, 1005f),
            corners(Inset.Unspecified.INSTANCE, Size(1080, 1920)), 0f)
    }
}
