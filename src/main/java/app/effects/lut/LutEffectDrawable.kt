/*
 * Wraps a LUT bitmap as a visual effect. The bitmap is converted once to an RGB byte buffer and
 * its tile size is computed, and a zero tile size aborts construction. Each renderer request
 * builds a new LutEffectRenderer that shares that buffer.
 */
package app.effects.lut

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.lut.LutUtils
import java.nio.ByteBuffer
import java.util.UUID

class LutEffectDrawable(pathKey: String, private val videoSize: Size, bitmap: Bitmap) : VisualEffectDrawable {

    override val uuid: UUID = UUID.randomUUID()
    override val cacheKey: String = pathKey
    override val type: Int = 0
    private val lutBuffer: ByteBuffer = LutUtils.bitmapToRgbBuffer(bitmap)
    private val width = bitmap.width
    private val height = bitmap.height
    private val lutSide = LutUtils.getTileSize(width, height)

    init {
        if (lutSide == 0) {
            throw RuntimeException(" Wrong LUT Side ")
        }
    }

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Renderers share one buffer, so each renderer rewinds it before uploading.
        return LutEffectRenderer(lutBuffer, width, height, lutSide, videoSize)
    }

    override val renderParamsProvider: RenderParamsProvider get() {
        return DefaultRenderParamsProvider()
    }

}
