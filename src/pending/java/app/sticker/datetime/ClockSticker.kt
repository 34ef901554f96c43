/*
 * Draws an analog clock as a 1024-by-1024 sticker for the hour and minute read once at
 * construction, so later draws keep showing that moment. The face is a filled circle under a
 * stroked rim. Both hands form one path that runs from the hour tip through the centre to the
 * minute tip. Each tip is found by rotating a twelve-o'clock point about the centre with a pooled
 * matrix.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.ColorInt
import app.geometry.ImageSize
import app.pool.PooledMatrix
import app.sticker.smart.SmartSticker
import java.util.Calendar

open class ClockSticker(
  context: Context,
  @ColorInt handColor: Int,
  @ColorInt fillColor: Int,
  @ColorInt outlineColor: Int,
) : SmartSticker(context) {
  companion object {
    @Deprecated("") const val CENTER_X = 512f

    @Deprecated("") const val CENTER_Y = 512f

    @Deprecated("") const val RADIUS = CENTER_X - 20f

    @Deprecated("") const val OUTLINE_WIDTH = 40f

    @Deprecated("") const val HOUR_LINE_LENGTH = RADIUS - 227f

    @Deprecated("") const val MINUTE_LINE_LENGTH = RADIUS - 137f

    @Deprecated("") const val LINE_WIDTH = 60f
  }

  private val outlinePaint = Paint().apply {
    isAntiAlias = true
    color = outlineColor
    style = Paint.Style.STROKE
    // The stroke is centred on RADIUS 492, so a width of 40 spans 472 to 512 and its outer edge
    // meets the canvas edge.
    strokeWidth = OUTLINE_WIDTH
  }
  private val fillPaint = Paint().apply {
    isAntiAlias = true
    color = fillColor
    style = Paint.Style.FILL
  }
  private val handPaint = Paint().apply {
    isAntiAlias = true
    color = handColor
    style = Paint.Style.STROKE
    strokeWidth = LINE_WIDTH
    strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.BEVEL
  }

  private val hour: Int
  private val minute: Int

  init {
    // Hour and minute are read from the same moment
    val calendar = Calendar.getInstance()
    // Calendar.HOUR runs from 0 to 11, so noon and midnight both point straight up.
    hour = calendar[Calendar.HOUR]
    minute = calendar[Calendar.MINUTE]
  }

  override fun calculateSize() = ImageSize(
    CENTER_X.toInt() * 2, CENTER_Y.toInt() * 2, 0
  )

  override fun draw(canvas: Canvas) {
    val hourPoint = floatArrayOf(CENTER_X, CENTER_Y - HOUR_LINE_LENGTH)
    val minutePoint = floatArrayOf(CENTER_X, CENTER_Y - MINUTE_LINE_LENGTH)

    PooledMatrix.obtain().let { hourMatrix ->
      hourMatrix.setRotate(hour * 360f / 12, CENTER_X, CENTER_Y)
      hourMatrix.mapPoints(hourPoint)
      // The point is mapped before the matrix goes back to the pool, because it must not be used
      // after recycle.
      hourMatrix.recycle()
    }
    PooledMatrix.obtain().let { minuteMatrix ->
      minuteMatrix.setRotate(minute * 360f / 60, CENTER_X, CENTER_Y)
      minuteMatrix.mapPoints(minutePoint)
      minuteMatrix.recycle()
    }
    val path = Path().apply {
      moveTo(hourPoint[0], hourPoint[1])
      lineTo(CENTER_X, CENTER_Y)
      lineTo(minutePoint[0], minutePoint[1])
    }
    // The fill is drawn first so that the rim and then the hands paint over it.
    canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, fillPaint)
    canvas.drawCircle(CENTER_X, CENTER_Y, RADIUS, outlinePaint)
    canvas.drawPath(path, handPaint)
  }
}
