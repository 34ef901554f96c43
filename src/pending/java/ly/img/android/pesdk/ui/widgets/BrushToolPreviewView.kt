/*
 * Draws a preview of the current brush by stamping a bitmap along a fixed zigzag curve.
 * onSizeChanged builds relativeContext from the view bounds inset by brush size plus 10 density
 * pixels, then calls updateBrushPreview, which rebuilds the curve and the BrushPathRenderer and
 * tints the view's hardware layer with the stroke color. onDraw walks the renderer's path and
 * draws one stamp per step.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import brush.BrushStroke
import brush.Painting
import app.brush.render.BrushPathRenderer
import kotlin.math.ceil
import kotlin.math.max
import ly.img.android.pesdk.utils.b0_2
import pooling.RectFactory

class BrushToolPreviewView : RecyclerView {

  var stampPainter: BrushPathRenderer? = null

  var brushSize: Double = 0.05000000074505806
  var brushColor: Int = Color.WHITE
  var brushHardness: Float = 1f

  var relativeContext: b0_2? = null
    private set

  /**
   * Chunks are cleared and refilled on every updateBrushPreview, so it holds one preview curve at
   * a time.
   */
  val hardnessCurve = Painting()

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

  init {
      setWillNotDraw(false)
  }

  // Rebuilds the preview stroke and tints the view layer with its color
  fun updateBrushPreview() {
      val stroke = BrushStroke(brushSize, brushHardness, brushColor)
      hardnessCurve.chunks.clear()
      val chunk = hardnessCurve.getRange(stroke)
      // Points alternating between 0 and 1 give the zigzag, all within 0..1.
      hardnessCurve.apply {
        addPoint(0f, 0f)
        addPoint(0.25f, 1f)
        addPoint(0.5f, 0f)
        addPoint(1f, 1f)
      }.finishChunk()

      stampPainter = BrushPathRenderer(chunk, relativeContext).apply {
        // Set the layer color to the stroke's color and alpha
        val paintColor = this.chunk?.stroke?.color ?: 0xffffffff.toInt()
        setLayerType(
          LAYER_TYPE_HARDWARE,
          Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The matrix discards drawn RGB and substitutes the stroke's red, green and blue while
            // keeping each pixel's alpha, so every stamp takes the stroke color; the layer paint
            // alpha then applies the stroke alpha.
            colorFilter = ColorMatrixColorFilter(floatArrayOf(
              0f, 0f, 0f, 0f, Color.red(paintColor).toFloat(),
              0f, 0f, 0f, 0f, Color.green(paintColor).toFloat(),
              0f, 0f, 0f, 0f, Color.blue(paintColor).toFloat(),
              0f, 0f, 0f, 1f, 0f))
            alpha = Color.alpha(paintColor)
          })
      }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    val stampPainter = stampPainter
    if (stampPainter != null) {
      // The renderer's lock is held for the whole walk along the path.
      synchronized(stampPainter) {
        stampPainter.updatePath()
        val length = stampPainter.pathMeasure.length
        val relative = stampPainter.relativeContext ?: throw RuntimeException("call setChunk(...) before use")
        val stamp = stampPainter.stamp ?: throw RuntimeException("call setChunk(...) before use")
        val chunk = stampPainter.chunk ?: throw RuntimeException("call setChunk(...) before use")

        // Distance between two stamps along the path
        val step = max(chunk.stroke.size, 1.0 / relative.c) * relative.c
        var distance = 0f
        while (distance < length) {
          stampPainter.pathMeasure.getPosTan(distance, stampPainter.position, stampPainter.tangent)
          val position = stampPainter.position
          // The path position is mapped back through relative's d, a, e and b, then into the
          // stamp's context minus its offset, giving the bitmap's top-left corner.
          val x = (position[0] - relative.d) / relative.a
          val y = (position[1] - relative.e) / relative.b
          val bitmap: Bitmap = stamp.lazyBitmap.value
          val stampContext = stamp.relativeContext
          canvas.drawBitmap(
            bitmap,
            (x * stampContext.a + stampContext.d - stamp.offsetX).toFloat(),
            (y * stampContext.b + stampContext.e - stamp.offsetY).toFloat(),
            stamp.paint)
          distance += step.toFloat()
        }
        // Clears the measured path after drawing; the next onDraw calls updatePath first.
        stampPainter.pathMeasure.setPath(null, false)
      }
    }
  }


  override fun onSizeChanged(width: Int, height: Int, wasWidth: Int, wasHeight: Int) {
    super.onSizeChanged(width, height, wasWidth, wasHeight)

    val allowedOverdraw = resources.displayMetrics.density * 10f
    // Stamps near the edge stay inside the view: brushSize 0.05 at density 2 gives ceil(20.05) =
    // 21 px on each side.
    val inset = ceil(brushSize + allowedOverdraw).toInt()

    relativeContext = b0_2(RectFactory.create(
      inset,
      inset,
      width - inset,
      height - inset))

    updateBrushPreview()
  }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

  /**
   * These setters only store values; the preview changes after updateBrushPreview next runs.
   */
  fun setSize(size: Double) {
      brushSize = size
  }

  fun setColor(color: Int) {
      brushColor = color
  }

  fun setHardness(hardness: Float) {
      brushHardness = hardness
  }
}
