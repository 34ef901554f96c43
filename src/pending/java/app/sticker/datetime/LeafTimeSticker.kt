/*
 * Draws the time on two leaf images, with the hour on the left leaf and the minute on the right,
 * and the 12-hour marker drawn last. On every draw the leaf drawable is rasterised into a bitmap
 * and scaled into a 478-pixel square box. That box is then shifted to the right edge of the
 * 1024-wide sticker for the minute.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import app.context.AppContext
import app.geometry.ImageSize
import app.lazy.Lazies
import app.math.MathUtils
import app.pool.PooledRect
import app.sticker.smart.SmartSticker
import com.misavia.learning.R
import ly.img.android.pesdk.utils.f_2

open class LeafTimeSticker(
  context: Context, @ColorInt textColor: Int, @ColorInt color: Int, font: SmartSticker.Font = SmartSticker.Font.OpenSans
) : TimeTextSticker(context, textColor, color, font) {
  final override val topGap = 30f

  /**
   * No background is painted; only the leaves, the texts and the marker appear.
   */
  final override fun drawBackground(canvas: Canvas) = Unit

  override fun draw(canvas: Canvas) {
    val res = context?.resources ?: AppContext.getAppResource()

    val bitmap = res.getDrawable(R.drawable.imgly_smart_time_leafes)?.let { drawable ->
      val bitmapWidth = Math.max(drawable.intrinsicWidth, 1)
      val bitmapHeight = Math.max(drawable.intrinsicHeight, 1)
      Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888).also { result ->
        val bitmapCanvas = Canvas(result)
        if (bitmapWidth != 1 && bitmapHeight != 1) {
          drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
        }
        drawable.draw(bitmapCanvas)
      }
    } ?: f_2.a

    // Bitmap filtering smooths the leaf as it is scaled into the box.
    Paint().apply { isFilterBitmap = true }.let { paint ->
      PooledRect.obtainFromInts(0, 0, boxLeafWidth, boxLeafHeight).let {
        canvas.drawBitmap(bitmap, null, it, paint)
        canvas.drawText(
          hourText,
          it.centerX() - hourBounds.value.centerX(),
          it.centerY() - hourBounds.value.centerY(),
          textPaint.value
        )
        // Second leaf sits at the right edge
        it.offsetTo(size.width - it.width(), 0f)
        canvas.drawBitmap(bitmap, null, it, paint)
        canvas.drawText(
          minuteText,
          it.centerX() - minuteBounds.value.centerX(),
          it.centerY() - minuteBounds.value.centerY(),
          textPaint.value
        )
        // The pooled rect goes back only after both leaves and texts are drawn.
        it.recycle()
      }
    }
    // The marker is drawn here because this draw does not call super.draw.
    drawMarker(canvas)
  }

  private val hourBounds = Lazies.create {
    drawableFont.measureBounds(hourText, clockWidth)
  }

  private val minuteBounds = Lazies.create {
    drawableFont.measureBounds(minuteText, clockWidth)
  }

  override fun calculateSize(): ImageSize {
    // Height is one leaf box plus extraHeight, so it is 478 with a 24-hour clock.
    return ImageSize(1024, MathUtils.toInt(boxLeafHeight + extraHeight), 0)
  }

  companion object {
    const val boxLeafWidth = 478
    const val boxLeafHeight = 478
  }
}
