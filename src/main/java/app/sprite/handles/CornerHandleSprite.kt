/*
 * Draws one L-shaped, touchable corner marker whose rotation depends on the box corner it marks,
 * and measures touch distance from the vertex of the L.
 */
package app.sprite.handles

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.res.ResourcesCompat
import core.AppContext
import app.ui.UiUtils
import com.misavia.learning.R
import ly.img.android.pesdk.utils.TransformedVector

internal class CornerHandleSprite(
    /**
     * Corner of the box this handle is drawn for
     */
    private val type: ItemPosition
) : TransformTarget() {

  private val handlePath = Path()

  init {
    isTouchable = true
    paint.color = handleColor
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 2 * density
    // The path runs from 14 * density on the y-axis down to the origin and then along the x-axis,
    // giving two equal arms that meet at (0, 0).
    handlePath.moveTo(0f, 14 * density)
    handlePath.lineTo(0f, 0f)
    handlePath.lineTo(14 * density, 0f)
  }

  override fun hitDistance(state: TransformedVector): Float {
    // The touch point is mapped through this sprite's transform into local coordinates, where its
    // distance from (0, 0) is the distance to the L's vertex. The pooled vector is recycled before
    // returning.
    val pos = TransformedVector.POOL.obtain()
    pos.setMatrix(getTransformMatrix())
    pos.setSourcePosition(state.destinationPositionX, state.destinationPositionY)
    val distance = UiUtils.distance(0f, 0f, pos.destinationPositionX, pos.destinationPositionY)
    pos.recycle()
    return distance
  }

  override fun getWidth() = 14f * density

  override fun getHeight() = 14 * density

  /**
   * Adds a quarter-turn step per corner to the unrotated top-left L; e.g. RIGHT_TOP adds 90,
   * swinging the arms to point left and down.
   */
  override fun getRotationAngle() = rotation + when (type) {
    ItemPosition.RIGHT_BOTTOM -> 180
    ItemPosition.LEFT_BOTTOM -> 270
    ItemPosition.RIGHT_TOP -> 90
    ItemPosition.LEFT_TOP -> 0
  }

  override fun drawContent(canvas: Canvas) {
    canvas.drawPath(handlePath, paint)
  }

  override fun getColor() = paint.color

  companion object {
    /**
     * Resolved from the theme once, when the companion is first initialized; DualLineSprite reuses
     * it for its bars.
     */
    val handleColor = ResourcesCompat.getColor(
        AppContext.resources, R.color.imgly_sprite_handle_thumb_color, AppContext.context.theme
    )
  }
}
