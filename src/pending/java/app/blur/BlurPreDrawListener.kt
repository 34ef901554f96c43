/*
 * Before each frame, draws the view held in p into a downscaled bitmap aligned to this blur view's
 * screen position, then hands that bitmap to d.blur to fill a second bitmap of the same size. The
 * bitmaps k and l and the canvas m persist across frames and are recreated only when the scaled
 * size changes. Flag o marks that d must be configured with the new bitmap first. A zero radius
 * frees the bitmaps, and nothing runs while p is null or the view is hidden.
 */
package app.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewTreeObserver
import com.fenriro.sdk.core.ui.widget.blur.BlurView

/**
 * Pre-draw callback that draws the target view into a downscaled bitmap and blurs it
 * before the blur view is drawn.
 */
class BlurPreDrawListener(val blurView: BlurView) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Returns true on every path, so the pending draw is never cancelled.
     */
    override fun onPreDraw(): Boolean {
        val location = IntArray(2)
        // Captured before any re-creation, so a replacement of l during this call can be detected
        // afterwards.
        val lastBitmap = blurView.l
        val target = blurView.p

        if (target != null && blurView.isShown) {
            val radius = blurView.j
            val readyToDraw: Boolean
            if (radius != 0f) {
                var downsample = blurView.h
                var radiusValue = radius / downsample

                // Cap max blur radius
                if (radiusValue > 25f) {
                    // Example: radius 100 with downsample 2 gives 50, so downsample becomes 4 and
                    // the radius becomes 25. Since 25 times 4 is still 100, the blur still covers
                    // 100 view pixels.
                    downsample = downsample * radiusValue / 25f
                    radiusValue = 25f
                }
                // Kept at least 1 pixel because Bitmap.createBitmap rejects a zero width or
                // height. For example, 1080 px with downsample 4 gives 270.
                val newRootBitmapWidth = Math.max(1, (blurView.width / downsample).toInt())
                val newRootBitmapHeight = Math.max(1, (blurView.height / downsample).toInt())

                // Re-create the bitmaps when missing or when their size no longer matches
                val bitmapsReusable = blurView.k != null && blurView.m != null &&
                    blurView.l?.width == newRootBitmapWidth &&
                    blurView.l?.height == newRootBitmapHeight
                if (!bitmapsReusable) {
                    // Set before the new bitmaps are made, so d is configured again with the new
                    // k.
                    blurView.o = true
                    blurView.k?.recycle()
                    blurView.l?.recycle()
                    val bitmap = Bitmap.createBitmap(newRootBitmapWidth, newRootBitmapHeight, Bitmap.Config.ARGB_8888)
                    blurView.k = bitmap
                    blurView.m = if (bitmap != null) Canvas(bitmap) else null
                    blurView.l = Bitmap.createBitmap(newRootBitmapWidth, newRootBitmapHeight, Bitmap.Config.ARGB_8888)
                }

                if (blurView.o) {
                    val rootBitmap = blurView.k
                    if (rootBitmap == null) {
                        readyToDraw = false
                    } else {
                        blurView.d?.configure(rootBitmap, radiusValue)
                        // Cleared only when k exists, so a setup that found no bitmap is retried
                        // on the next frame.
                        blurView.o = false
                        readyToDraw = true
                    }
                } else {
                    readyToDraw = true
                }
            } else {
                // Blur disabled: release bitmaps and the blur algorithm
                blurView.k?.recycle()
                blurView.l?.recycle()
                blurView.k = null
                blurView.l = null
                blurView.m = null
                blurView.d?.release()
                readyToDraw = false
            }

            if (readyToDraw) {
                val rootCanvas = blurView.m
                val rootBitmap = blurView.k
                val blurredBitmap = blurView.l
                if (rootCanvas != null && rootBitmap != null && blurredBitmap != null) {
                    // True only when l was replaced during this call. In that case the view is
                    // invalidated so it redraws with the new bitmap.
                    val rootBitmapDirty = blurredBitmap != lastBitmap

                    target.getLocationOnScreen(location)
                    val targetX = -location[0]
                    val targetY = -location[1]
                    blurView.getLocationOnScreen(location)
                    // Example: target at (0,100) and blur view at (20,300) give an offset of
                    // (20,200). The translate then moves the area under the blur view to the
                    // bitmap's origin.
                    val offsetX = targetX + location[0]
                    val offsetY = targetY + location[1]

                    // Capture target view content into the scaled bitmap.
                    rootBitmap.eraseColor(blurView.i and 0x00ffffff)
                    val saveCount = rootCanvas.save()
                    // n is true only while the target draws into m.
                    blurView.n = true

                    // Maps view coordinates onto the bitmap, for example 270 / 1080 = 0.25.
                    val scaleFactorX = rootBitmap.width * 1f / blurView.width
                    val scaleFactorY = rootBitmap.height * 1f / blurView.height
                    rootCanvas.scale(scaleFactorX, scaleFactorY)
                    rootCanvas.translate(-offsetX.toFloat(), -offsetY.toFloat())

                    if (target.background != null) {
                        target.background.draw(rootCanvas)
                    }
                    target.draw(rootCanvas)

                    blurView.n = false
                    // Restoring keeps the scale and translate from stacking on the next frame.
                    rootCanvas.restoreToCount(saveCount)
                    // Reads the captured k and writes the result into l.
                    blurView.d?.blur(rootBitmap, blurredBitmap)

                    if (rootBitmapDirty) {
                        blurView.invalidate()
                    }
                }
            }
        }

        return true
    }
}
