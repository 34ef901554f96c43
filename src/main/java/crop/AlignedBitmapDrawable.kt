/*
 * Wraps a bitmap as an effect drawable, scaled relative to the draw area and placed by an Inset
 * rule. The first createEffectRenderer call scales the source, recycles the original, and stores
 * the scaled bitmap and its corner positions; later calls reuse them. renderParamsProvider reads
 * the stored lateinit corners, so reading it before that first call throws.
 */
package crop

import android.graphics.Bitmap
import android.util.Size
import app.effects4.BitmapEffectRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.util.UUID
import kotlin.math.max
import kotlin.math.roundToInt

internal class AlignedBitmapDrawable(
    private val sourceBitmap: Bitmap,
    private val alignment: Inset
) : VisualEffectDrawable {
    private lateinit var drawBitmap: Bitmap
    private lateinit var params: RenderParamsProvider
    override val uuid: UUID = UUID.randomUUID()
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Only the first call scales. Later calls keep the first bitmap and corners even if
        // drawSize changes.
        if (!this::drawBitmap.isInitialized) {
            val newBitmap = run {
                val source = sourceBitmap
                // The longer source side is scaled to a quarter of the matching draw dimension,
                // keeping the aspect ratio. For example, a 400x200 source in a 1000x800 area
                // scales by 1000*0.25/400 = 0.625 to 250x125. For a square source, the width
                // branch wins.
                val rect = when (max(source.width, source.height)) {
                    source.width -> drawSize.width * 0.25f / source.width
                    else -> drawSize.height * 0.25f / source.height
                }
                val width = (source.width * rect).roundToInt()
                val height = (source.height * rect).roundToInt()

                Bitmap.createScaledBitmap(
                    source,
                    width,
                    height,
                    true
                )
            }
            val bitmapSize = Size(newBitmap.width, newBitmap.height)
            val newParams = params(drawSize, bitmapSize)
            drawBitmap = newBitmap
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // original is recycled only when a new bitmap was made.
            if (drawBitmap != sourceBitmap) {
                sourceBitmap.recycle()
            }
            params = newParams
        }
        return BitmapEffectRenderer(drawBitmap, drawSize)
    }

    // Corner points in the order top-left, top-right, bottom-left, bottom-right
    private fun params(drawSize: Size, size: Size): RectParams {
        return when (val alignment = alignment) {
            is Inset.Unspecified -> {
                // Centers the bitmap. A 1000-wide area and a 250-wide bitmap give dX = 375, so the
                // left and right edges sit at 375 and 625.
                val dX = (drawSize.width - size.width) / 2f
                val dY = (drawSize.height - size.height) / 2f

                RectParams(
                    dX,
                    dY,
                    drawSize.width - dX,
                    dY,
                    dX,
                    drawSize.height - dY,
                    drawSize.width - dX,
                    drawSize.height - dY
                )
            }

            is Inset.Full -> {
                // Here x is the top gap and y is the right gap, so the bitmap hugs the right edge.
                val right = alignment.y
                val top = alignment.x

                val space = drawSize.width - size.width - right
                RectParams(
                    space,
                    top,
                    drawSize.width - right,
                    top,
                    space,
                    top + size.height,
                    drawSize.width - right,
                    top + size.height
                )
            }

            is Inset.Fixed -> {
                // Anchored bottom-right: y is the gap from the right and x is the gap from the
                // bottom.
                val right = alignment.y
                val top = alignment.x
                RectParams(
                    drawSize.width - size.width - right,
                    drawSize.height - size.height - top,
                    drawSize.width - right,
                    drawSize.height - size.height - top,
                    drawSize.width - size.width - right,
                    drawSize.height - top,
                    drawSize.width - right,
                    drawSize.height - top
                )
            }

            is Inset.Origin -> {
                // Anchored bottom-left: y is the left gap and x is the bottom gap.
                val left = alignment.y
                val bottom = alignment.x

                val fromBottom = drawSize.height - size.height - bottom
                RectParams(
                    left,
                    fromBottom,
                    left + size.width,
                    fromBottom,
                    left,
                    drawSize.height - bottom,
                    left + size.width,
                    drawSize.height - bottom
                )
            }

            is Inset.Center -> {
                // The top-left corner sits y from the left and x from the top, with no centering.
                val left = alignment.y
                val top = alignment.x
                RectParams(
                    left,
                    top,
                    left + size.width,
                    top,
                    left,
                    top + size.height,
                    left + size.width,
                    top + size.height
                )
            }
        }
    }

    override val cacheKey: String
        get() = sourceBitmap.toString()

    override val type: Int
        get() = 5

    override val renderParamsProvider: RenderParamsProvider
        get() = params
}
