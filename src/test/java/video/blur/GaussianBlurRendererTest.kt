package video.blur

import android.graphics.RectF
import android.util.Size
import app.network.BackgroundType
import app.network.ScaleType
import app.network.VideoDrawParams
import app.pool.BufferPool
import com.fenriro.sdk.ve.media.DecodeParams
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GaussianBlurRendererTest {

    @Test
    fun aHalfStrengthBlurredBackgroundUsesANormalisedThirtyOneTapKernelInEightLinearFetches() {
        val frame = DecodeParams(64, 36, 0, 0,
            VideoDrawParams(ScaleType.ScaleTypeCenterInside(BackgroundType.BackgroundBlur(0.5f)), RectF(0f, 0f, 1f, 1f)),
            Size(64, 64))
        val renderer = GaussianBlurRenderer(64, 64, true)
        BufferPool.cache.clear()
        renderer.draw(1, 2, false, frame)

        // 16 px × 0.5 = 8 px of blur: 4·8−1 = 31 taps, merged in pairs on one side of the centre.
        assertEquals(listOf(31), BufferPool.cache.keys.toList())
        val kernel = BufferPool.cache.getValue(31)
        assertEquals(8, kernel.weights.size)
        // Each side holds half of the weight, the centre tap shared.
        assertEquals(0.5f, kernel.weights.sum(), 1e-4f)
        // Every fetch lies between the two taps it merges.
        kernel.offsets.forEachIndexed { k, offset -> assert(offset >= 2f * k && offset <= 2f * k + 1f) { "$k: $offset" } }
        assertArrayEquals(kernel.offsets.sortedArray(), kernel.offsets, 0f)
        renderer.release()
    }
}
