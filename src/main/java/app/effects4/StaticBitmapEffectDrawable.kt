/*
 * Draws a fixed Bitmap as an effect through a BitmapEffectRenderer; it differs from
 * BitmapEffectDrawable only in the type value it reports.
 */
package app.effects4

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class StaticBitmapEffectDrawable(
    customUuid: UUID,
    val bitmap: Bitmap,
    params: RenderParamsProvider
) : BaseEffectDrawable<StaticBitmapEffectDrawable>(customUuid, params) {
    /**
     * Keyed by the bitmap's string form, so reusing one Bitmap object reuses the key.
     */
    override val cacheKey: String get() = "$bitmap"

    override val type get() = 7

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BitmapEffectRenderer(bitmap, drawSize)
    }

    /**
     * The copy keeps the UUID and the bitmap; a RectParams provider is duplicated, and any other
     * provider stays shared.
     */
    override fun createCopy(): StaticBitmapEffectDrawable {
        val provider = renderParamsProvider
        val copyProvider =
            if (provider is RectParams) provider.createCopy() else provider
        return StaticBitmapEffectDrawable(uuid, bitmap, copyProvider)
    }
}
