/*
 * Draws the color pipette loupe, a circle of the source bitmap ringed by the selected color with a
 * crosshair at the picked point, and moves it on touch. The pipette position lives in
 * ColorPipetteState and is clamped to the image rectangle from computeBounds. A quick tap jumps
 * the pipette, while a drag follows the finger with smoothing. setImageRect centers an unset
 * position, and onActivated clamps a stored one. The state's bitmaps are touched only under its
 * bitmapLock or pixelLock.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import mathutil.MathUtils
import geometry.PooledRect
import ly.img.android.pesdk.backend.layer.base.ShapeLayer
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchEvent

class ColorPipetteLayer(stateHandler: StateHandler) : ShapeLayer(stateHandler) {

    private val colorPipetteState: ColorPipetteState =
        stateHandler.getStateModel(ColorPipetteState::class.java)
    /**
     * Reused by every computeBounds call, so the returned rect is overwritten on the next call and
     * must not be kept across calls.
     */
    private val cropRect: PooledRect = PooledRect.obtain()

    // Cached objects
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val maskPaint = Paint().apply {
        // SRC_IN keeps source pixels only where the destination already has alpha, which limits
        // the bitmap to the white circle drawn just before it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        isAntiAlias = true
        isFilterBitmap = false
    }
    private val innerCirclePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val outerCirclePaint = Paint().apply {
        style = Paint.Style.FILL
        // Replaced by the selected color on every draw, so this initial color is never what gets
        // shown.
        color = 0x66FFFFFF
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val crosshairPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * uiDensity
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val ringPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1 * uiDensity
        isAntiAlias = true
        isFilterBitmap = true
    }

    /**
     * Time and pipette position captured at the start of a gesture; drags are applied relative to
     * this base, which is shifted whenever the drag passes an edge.
     */
    private var touchStartTime: Long = 0
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f

    /**
     * Hysteresis flag that flips to light only above 0.7 and back to dark only below 0.3, so
     * colors in between keep the previous choice and the overlay does not flicker.
     */
    private var lightState = false

    // Relative luminance of the current color, switched with hysteresis
    private fun isLightBackground(): Boolean {
        var r = Color.red(colorPipetteState.currentColor).toFloat()
        r *= 0.2126f
        var g = Color.green(colorPipetteState.currentColor).toFloat()
        g *= 0.7152f
        var b = Color.blue(colorPipetteState.currentColor).toFloat()
        b *= 0.0722f
        // The weighted sum is rounded to a whole 0..255 value before scaling; for white, 255 ×
        // (0.2126 + 0.7152 + 0.0722) = 255 gives 1.0, which turns the state light.
        val sum = Math.rint((r + g + b).toDouble()).toFloat() / 255f
        if (!lightState && sum > 0.7) {
            lightState = true
        } else if (lightState && sum < 0.3) {
            lightState = false
        }
        return lightState
    }

    /**
     * Sets the color on every call, so the crosshair follows the current result of
     * isLightBackground.
     */
    private fun getCrosshairPaint(): Paint {
        crosshairPaint.color = if (isLightBackground()) 0x66000000 else 0x66FFFFFF
        return crosshairPaint
    }

    /**
     * Fills the shared cropRect with the image rectangle, pulls right and bottom in by one pixel
     * and rounds every edge, so clamped positions stay one pixel inside the far edges; a right
     * edge of 1080.4 becomes 1079.4 and then 1079.
     */
    private fun computeBounds(): PooledRect {
        showState.fillImageRect(cropRect, transformMatrix)

        cropRect.setBottom(cropRect.bottom - 1f)
        cropRect.setRight(cropRect.right - 1f)
        cropRect.left = Math.round(cropRect.left).toFloat()
        cropRect.top = Math.round(cropRect.top).toFloat()
        cropRect.right = Math.round(cropRect.right).toFloat()
        cropRect.bottom = Math.round(cropRect.bottom).toFloat()

        return cropRect
    }

    override fun onActivated() {
        super.onActivated()

        val bounds = computeBounds()
        val xDiff = colorPipetteState.positionX
        val yDiff = colorPipetteState.positionY
        // Zero or negative coordinates mean no position has been chosen yet; setImageRect handles
        // that case by centering.
        if (xDiff > 0 && yDiff > 0) {
            colorPipetteState.setPosition(
                xDiff.coerceIn(bounds.left, bounds.right),
                yDiff.coerceIn(bounds.top, bounds.bottom)
            )
        }
    }

    override fun onDeactivated() {
        super.onDeactivated()
        // The next activation has the preview render a new frame to read from.
        colorPipetteState.bitmapLock.lock()
        try {
            colorPipetteState.previewBitmap = null
        } finally {
            colorPipetteState.bitmapLock.unlock()
        }
    }

    /**
     * A touch counts as a tap when it is tapped, comes within 150 ms of the recorded start time
     * and moves less than 20 dp; the pipette then jumps to the touched point. Otherwise the first
     * event only records the base, and later events move toward base plus drag.
     */
    override fun onMotionEvent(event: TouchEvent) {
        val operation = event.parent
        val diff = operation.getHistory()
        val bounds = computeBounds()
        if (event.isTapped
            && PICK_INITIAL_TIME_MS > System.currentTimeMillis() - touchStartTime
            && PICK_INITIAL_ALLOWED_MOVEMENT_DP * uiDensity > MathUtils.distance(
                0f,
                0f,
                diff.xDiff,
                diff.yDiff
            )
        ) {
            // The history offset is subtracted from the mapped point and the result is clamped to
            // bounds; a point at 400 with a 10 px offset lands at 390.
            val pos = operation.getMappedPoint()
            colorPipetteState
                .setPosition(
                    (pos[0] - diff.xDiff).coerceIn(bounds.left, bounds.right),
                    (pos[1] - diff.yDiff).coerceIn(bounds.top, bounds.bottom)
                )
        } else {
            // When pendingUpdate is set, only the start time and base are recorded, and the
            // pipette does not move.
            if (event.pendingUpdate) {
                touchStartTime = System.currentTimeMillis()
                touchOffsetX = colorPipetteState.positionX
                touchOffsetY = colorPipetteState.positionY
            } else {
                // The target is the base plus the drag, and the pipette then moves halfway from
                // where it is: current 100 and target 140 give 120, so repeated updates close in
                // on the finger.
                var targetX = touchOffsetX + diff.xDiff
                var targetY = touchOffsetY + diff.yDiff

                // Correct touchOffset to prevent over scrolling
                if (bounds.left > targetX) {
                    // The base is shifted by the overshoot, so dragging back moves the pipette at
                    // once. For example, left 0 and targetX -30 add 30 to the base.
                    touchOffsetX += bounds.left - targetX
                    targetX = bounds.left
                }
                if (bounds.right < targetX) {
                    touchOffsetX += bounds.right - targetX
                    targetX = bounds.right
                }
                if (bounds.top > targetY) {
                    touchOffsetY += bounds.top - targetY
                    targetY = bounds.top
                }
                if (bounds.bottom < targetY) {
                    touchOffsetY += bounds.bottom - targetY
                    targetY = bounds.bottom
                }
                // Move halfway towards the new position to smooth the motion
                colorPipetteState.setPosition(
                    targetX * 0.5f + colorPipetteState.positionX * 0.5f,
                    targetY * 0.5f + colorPipetteState.positionY * 0.5f
                )
            }
        }
        // Every event enables the pipette, tap or drag; diff and operation are recycled
        // afterwards, so neither may be used after these calls.
        colorPipetteState.enabled.set(true)
        diff.recycle()
        operation.recycle()
        postInvalidateUi()
    }

    /**
     * Centers the pipette on the given rect only when no positive position exists yet; a position
     * that is already set is kept.
     */
    override fun setImageRect(rect: Rect) {
        if (!(colorPipetteState.positionX > 0 && colorPipetteState.positionY > 0)) {
            colorPipetteState.setPosition(rect.exactCenterX(), rect.exactCenterY())
        }
    }

    /**
     * Draws only while the pipette is the active layer. The loupe is a 90 dp square centered on
     * the position. A 53 dp circle is drawn in the selected color, then an offscreen layer gets a
     * white 45 dp circle and the bitmap with SRC_IN, and restore composites them. Rings at 45 and
     * 53 dp and four crosshair arms from 2 to 5 dp out from the center follow.
     */
    override fun onDrawUI(canvas: Canvas) {
        val state = colorPipetteState
        if (state.isActiveLayer()) {
            // Use this rect for drawing
            val circleBounds = PooledRect.obtain(
                (-45 * uiDensity),
                (-45 * uiDensity),
                (45 * uiDensity),
                (45 * uiDensity)
            )
            // Center on the pipette position
            circleBounds.setCenter(state.positionX, state.positionY)


            // Draw outer circle (current color)
            canvas.drawCircle(
                circleBounds.centerX(),
                circleBounds.centerY(),
                (53 * uiDensity),
                outerCirclePaint.apply { color = state.selectedColor }
            )
            // Save the current canvas for our mask
            canvas.saveLayer(circleBounds, bitmapPaint, Canvas.ALL_SAVE_FLAG)

            // Draw inner, white circle
            canvas.drawCircle(
                circleBounds.centerX(),
                circleBounds.centerY(),
                (45 * uiDensity),
                innerCirclePaint.apply { color = 0xffffffff.toInt() }
            )
            // Draw image to mask the circle
            state.pixelLock.lock()
            // Read while pixelLock is held; a null bitmap leaves the plain white circle.
            val bitmap = state.sourceBitmap
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, circleBounds, maskPaint)
            }
            state.pixelLock.unlock()
            // Combine circle and image to color preview!
            canvas.restore()

            // Draw ring around color preview for maximum contrast
            canvas.drawCircle(
                circleBounds.centerX(),
                circleBounds.centerY(),
                (45 * uiDensity),
                ringPaint.apply { color = if (isLightBackground()) 0x29000000 else 0x29ffffff }
            )

            // Draw ring around outer color circle for maximum contrast
            canvas.drawCircle(
                circleBounds.centerX(),
                circleBounds.centerY(),
                (53 * uiDensity),
                ringPaint.apply { color = if (isLightBackground()) 0x29000000 else 0x29ffffff }
            )

            // Draw up cross
            canvas.drawLine(
                circleBounds.centerX(), circleBounds.centerY() - 2 * uiDensity,
                circleBounds.centerX(), circleBounds.centerY() - (3 * uiDensity + 2 * uiDensity),
                getCrosshairPaint()
            )
            // Draw down cross
            canvas.drawLine(
                circleBounds.centerX(), circleBounds.centerY() + 2 * uiDensity,
                circleBounds.centerX(), circleBounds.centerY() + (3 * uiDensity + 2 * uiDensity),
                getCrosshairPaint()
            )
            // Draw left cross
            canvas.drawLine(
                circleBounds.centerX() - 2 * uiDensity, circleBounds.centerY(),
                circleBounds.centerX() - (3 * uiDensity + 2 * uiDensity), circleBounds.centerY(),
                getCrosshairPaint()
            )
            // Draw right cross
            canvas.drawLine(
                circleBounds.centerX() + 2 * uiDensity, circleBounds.centerY(),
                circleBounds.centerX() + (3 * uiDensity + 2 * uiDensity), circleBounds.centerY(),
                getCrosshairPaint()
            )

            // The pooled rect goes back once drawing ends and must not be used afterwards.
            circleBounds.recycle()
        }
    }

    override fun isRelativeToCrop(): Boolean = false

    override fun doRespondOnClick(event: TouchEvent?): Boolean = false

    companion object {
        // Max allowed move time before starting a touch is seen as click.
        private const val PICK_INITIAL_TIME_MS: Long = 150
        // Smallest movements to be allowed before a grab is detected as move.
        private const val PICK_INITIAL_ALLOWED_MOVEMENT_DP = 20
    }
}
