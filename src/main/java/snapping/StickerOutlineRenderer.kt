package snapping

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import core.AppContext
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.abs
import kotlin.math.atan

/**
 * Snaps a sprite that is moved or turned on the screen: its centre to the centre lines of the
 * visible image and its sides to the image's padded edges, its rotation to the snap points. A
 * value snaps when it lies within [snapRangeInDp] of a snap place; the places that hold are drawn
 * as guide lines. The paddings are relative to the visible image's width and height.
 */
class StickerOutlineRenderer(
    private val snapRangeInDp: Float,
    private val paddingLeft: Float,
    private val paddingTop: Float,
    private val paddingRight: Float,
    private val paddingBottom: Float,
    private val snapToHorizontalCenter: Boolean,
    private val snapToVerticalCenter: Boolean,
    private val sortedRotationSnapPoints: FloatArray,
    private val stateHandler: StateHandler
) {
    private val snapRange = snapRangeInDp * AppContext.context.resources.displayMetrics.density

    /** The x and y that the last move snapped to, NaN where it didn't. */
    private var snappedX = Float.NaN
    private var snappedY = Float.NaN

    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = AppContext.context.resources.displayMetrics.density
        isAntiAlias = true
    }

    fun resetSnapping() {
        snappedX = Float.NaN
        snappedY = Float.NaN
    }

    /** The centre x snapped at the gesture's start. */
    fun snapX(x: Float, visibleArea: RectF, spriteBounds: RectF): Float {
        snappedX = snap(x, xPlaces(visibleArea, spriteBounds))
        return if (snappedX.isNaN()) x else snappedX
    }

    fun snapY(y: Float, visibleArea: RectF, spriteBounds: RectF): Float {
        snappedY = snap(y, yPlaces(visibleArea, spriteBounds))
        return if (snappedY.isNaN()) y else snappedY
    }

    /** The centre x snapped while the sprite moves. */
    fun snapFormatX(x: Float, visibleArea: RectF, spriteBounds: RectF): Float = snapX(x, visibleArea, spriteBounds)

    fun snapFormatY(y: Float, visibleArea: RectF, spriteBounds: RectF): Float = snapY(y, visibleArea, spriteBounds)

    /** The rotation snapped at the gesture's start. */
    fun snapRotationStart(rotation: Float, startDistance: Float): Float = snapRotation(rotation, startDistance, true)

    /**
     * The rotation snapped to the nearest snap point, where [enabled] (two fingers or a corner
     * handle turn the sprite). The range is the angle that the snap range makes at the distance
     * of the fingers.
     */
    fun snapRotation(rotation: Float, startDistance: Float, enabled: Boolean): Float {
        if (!enabled || sortedRotationSnapPoints.isEmpty()) return rotation
        val range = if (startDistance > 0) Math.toDegrees(atan((snapRange / startDistance).toDouble())).toFloat() else 0f
        val turned = ((rotation % 360f) + 360f) % 360f
        val point = sortedRotationSnapPoints.minByOrNull { abs(angleDiff(it, turned)) } ?: return rotation
        val diff = angleDiff(point, turned)
        return if (abs(diff) <= range) rotation + diff else rotation
    }

    /** Draws the guide lines of the places that the sprite snapped to. */
    fun draw(
        canvas: Canvas,
        spriteVector: TransformedVector,
        visibleMovingArea: RectF,
        movedWithRotationRect: RectF,
        ownVisibleArea: RectF
    ) {
        if (!snappedX.isNaN()) {
            canvas.drawLine(spriteVector.destinationPositionX, ownVisibleArea.top, spriteVector.destinationPositionX, ownVisibleArea.bottom, paint)
        }
        if (!snappedY.isNaN()) {
            canvas.drawLine(ownVisibleArea.left, spriteVector.destinationPositionY, ownVisibleArea.right, spriteVector.destinationPositionY, paint)
        }
    }

    private fun xPlaces(area: RectF, bounds: RectF): List<Float> = listOfNotNull(
        area.centerX().takeIf { snapToVerticalCenter },
        area.left + paddingLeft * area.width() + bounds.width() / 2,
        area.right - paddingRight * area.width() - bounds.width() / 2
    ).filterNot { it.isNaN() }

    private fun yPlaces(area: RectF, bounds: RectF): List<Float> = listOfNotNull(
        area.centerY().takeIf { snapToHorizontalCenter },
        area.top + paddingTop * area.height() + bounds.height() / 2,
        area.bottom - paddingBottom * area.height() - bounds.height() / 2
    ).filterNot { it.isNaN() }

    /** The signed shortest turn from [from] to [to], in degrees within [-180, 180). */
    private fun angleDiff(to: Float, from: Float): Float = (((to - from) % 360f) + 540f) % 360f - 180f

    /** The nearest place within the snap range, NaN for none. */
    private fun snap(value: Float, places: List<Float>): Float {
        val place = places.minByOrNull { abs(it - value) } ?: return Float.NaN
        return if (abs(place - value) <= snapRange) place else Float.NaN
    }
}
