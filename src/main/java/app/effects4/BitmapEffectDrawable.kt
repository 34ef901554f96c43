/*
 * Draws a fixed Bitmap as an effect by handing it to a BitmapEffectRenderer sized to the draw
 * area.
 */
package app.effects4

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class BitmapEffectDrawable(
    customUuid: UUID,
    val bitmap: Bitmap,
    params: RenderParamsProvider
) : BaseEffectDrawable<BitmapEffectDrawable>(customUuid, params) {
    /**
     * The key comes from the bitmap's string form, so the same Bitmap object always gives the same
     * key.
     */
    override val cacheKey: String get() = "$bitmap"

    override val type get() = 10

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BitmapEffectRenderer(bitmap, drawSize)
    }

    /**
     * The copy keeps the UUID and shares the same bitmap; only a RectParams provider is
     * duplicated, and any other provider is shared with the original.
     */
    override fun createCopy(): BitmapEffectDrawable {
        val provider = renderParamsProvider
        val copyProvider =
            if (provider is RectParams) provider.createCopy() else provider
        return BitmapEffectDrawable(uuid, bitmap, copyProvider)
    }
}
