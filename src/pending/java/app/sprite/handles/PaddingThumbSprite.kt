/*
 * Shows the padding-thumb drawable as a touchable sprite sized to that bitmap, with its anchor
 * chosen by the thumb position.
 */
package app.sprite.handles

import android.graphics.Canvas
import app.context.AppContext
import app.graphics.PooledRect
import app.ui.UiUtils
import ly.img.android.pesdk.utils.f_2
import ly.img.android.pesdk.utils.s0_2
import ly.img.android.sdk.config.R

internal class PaddingThumbSprite(type: ThumbPosition = ThumbPosition.CENTER) : TransformTarget() {

  private val paddingBitmap = f_2.c(
      AppContext.getResources(),
      R.drawable.imgly_icon_text_design_padding_thumb
  )

  init {
    // CENTER anchors at the bitmap's middle and BOTTOM at its bottom middle; any other position
    // keeps the pivot inherited from TransformTarget.
    when (type) {
      ThumbPosition.CENTER -> {
        pivot[0] = 0.5f
        pivot[1] = 0.5f
      }
      ThumbPosition.BOTTOM -> {
        pivot[0] = 0.5f
        pivot[1] = 1.0f
      }
      else -> {}
    }
    spriteWidth = paddingBitmap.width.toFloat()
    spriteHeight = paddingBitmap.height.toFloat()
    isTouchable = true
  }

  override fun drawContent(canvas: Canvas) {
    // A null source rectangle draws the whole bitmap, scaled into a rectangle of its own pixel
    // size; the pooled rectangle is recycled after the draw.
    val srcRect = PooledRect.obtain(0, 0, paddingBitmap.width, paddingBitmap.height)
    canvas.drawBitmap(paddingBitmap, null, srcRect, paint)
    srcRect.recycle()
  }

  override fun getColor() = -1

  override fun hitDistance(state: s0_2): Float {
    val location = s0_2.A.a()
    s0_2.b0(location, getTransformMatrix())
    s0_2.K(location, state.C(), state.D(), 0f, 12)
    // The distance is measured from the local origin, and the pooled location is recycled before
    // the value is returned.
    val distance = UiUtils.distance(0f, 0f, location.C(), location.D())
    location.recycle()
    return distance
  }
}
