/*
 * Draws a straight stroke of fixed thickness whose position, length and rotation are derived from
 * two endpoints. It reports touch distance from that stroke and widens the hit span for short
 * lines.
 */
package app.sprite.handles

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import core.AppContext
import app.ui.UiUtils
import com.misavia.learning.R
import kotlin.math.atan2
import ly.img.android.pesdk.utils.TransformedVector

/**
 * A line sprite placed between two points, with a minimum touch length
 */
internal class LineSprite(val defaultColor: Int = defaultLineColor(), lineWidth: Float = 2f) : TransformTarget() {
  override fun getWidth() = super.getWidth()

  private val color: Int

  override fun getColor() = color

  init {
    color = defaultColor
    // With the pivot at the start point, the line rotates about its first endpoint, which
    // setEndpoints places at (x1, y1).
    getPivotPoint()[0] = 0f
    getPivotPoint()[1] = 0f
    spriteHeight = lineWidth * density
    paint.color = color
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = lineWidth * density
  }

  override fun drawContent(canvas: Canvas) {
    paint.color = defaultColor
    // The line is always drawn horizontally along local x from 0 to the width; the rotation set in
    // setEndpoints orients it.
    canvas.drawLine(0f, 0f, super.getWidth(), 0f, paint)
  }

  /**
   * Places the line from (x1, y1) to (x2, y2), offset vertically by [type].
   */
  fun setEndpoints(x1: Float, y1: Float, x2: Float, y2: Float, type: DescriptionPosition = DescriptionPosition.TOP) {
    setX(x1)
    setY(
        y1 + when (type) {
          DescriptionPosition.TOP -> 0f
          DescriptionPosition.CENTER -> getHeight() / 2
          DescriptionPosition.BOTTOM -> getHeight()
        }
    )
    getPivotPoint()[1] = when (type) {
      DescriptionPosition.TOP -> 0f
      DescriptionPosition.CENTER -> 0.5f
      DescriptionPosition.BOTTOM -> 1f
    }
    // Width becomes the endpoint distance and rotation the direction from the first point to the
    // second. For (0, 0) to (0, 10), atan2(-10, 0) is -90, and adding 180 gives 90 degrees.
    spriteWidth = UiUtils.distance(x1, y1, x2, y2)
    rotation = 180f + Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()
  }

  override fun hitDistance(state: TransformedVector): Float {
    val pos = TransformedVector.POOL.obtain()
    pos.setMatrix(getTransformMatrix())
    pos.setSourcePosition(state.destinationPositionX, state.destinationPositionY)

    // Ensure a minimum length of hit area
    val buffer = Math.max(20 * density - super.getWidth(), 0f)

    return if (pos.destinationPositionX in -buffer..super.getWidth() + buffer) {
      // Zero inside the stroke band from 0 to the height, otherwise the distance past its nearer
      // edge; with height 4 and local y 7 this is |2 - 7| - 2 = 3.
      val distance = Math.max(Math.abs(getHeight() / 2 - pos.destinationPositionY) - getHeight() / 2, 0f)
      pos.recycle()
      distance
    } else {
      pos.recycle()
      // Points past either end of the span report Float.MAX_VALUE, the largest distance a float
      // can hold.
      Float.MAX_VALUE
    }
  }

  companion object {

    /**
     * Stored as a lambda and called in the constructor's default argument, so the color is
     * resolved anew for each line created without an explicit color.
     */
    private val defaultLineColor = {
      ResourcesCompat.getColor(
          AppContext.resources, R.color.imgly_sprite_handle_line_color, AppContext.context.theme
      )
    }
  }
}
