/*
 * Draws a font preview as a glyph outline path in place of normal TextView text. Each draw filters
 * out characters other than letters, numbers, punctuation and separators, and falls back to a
 * preview string when nothing is left. It builds the path at ten times the text size, then scales
 * it back down around the view center.
 */
package ly.img.android.pesdk.ui.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.misavia.learning.R
import java.util.regex.Pattern
import pool.PooledRect
import strings.StringMatcher

open class FontStyleTextView
@JvmOverloads
constructor(context: Context, attr: AttributeSet?, defStyleAr: Int = 0)
  : AppCompatTextView(context, attr, defStyleAr) {

  init {
    // Turn off font padding.
    includeFontPadding = false

    // Software layer below Android P, hardware layer from Android P on.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    } else {
      setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
  }

  val drawBounds: PooledRect = PooledRect.obtain()

  val defaultText: String = resources.getText(R.string.pesdk_text_button_fontPreview).toString()

  // Matches every character that is not a letter, number, punctuation or separator
  val textRegex: String = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]"
  val drawPaint = TextPaint().apply { style = Paint.Style.FILL }
  val drawPath = Path()

  var cachedText: CharSequence? = null
  var cachedResult: String = ""

  // super.draw is never called, so TextView's own background and text drawing are skipped.
  @SuppressLint("MissingSuperCall")
  final override fun draw(canvas: Canvas) {
    val drawPaint = drawPaint
    drawPaint.color = textColors.getColorForState(drawableState, textColors.defaultColor)
    drawPaint.typeface = typeface
    drawPaint.textSize = textSize * 10


    // The filtered text is cached until the text changes
    val text = text
    // Filtering reruns only when the text changes; an emoji-only text filters to an empty string,
    // so defaultText is drawn.
    if (text != cachedText) {
      var p = Pattern.compile(textRegex).matcher(text).replaceAll("")
      cachedText = text
      cachedResult = p
    }
    val result = cachedResult.takeIf { StringMatcher.isBlank(it).not() } ?: defaultText

    // Draw text

    drawPaint.getTextPath(result, 0, result.length, 0f, 0f, drawPath)
    val bounds = drawBounds
    drawPath.computeBounds(bounds, false)
    canvas.scale(0.1f, 0.1f, width / 2f, height / 2f)
    // Centers the path bounds within the view size: with a width of 200 and bounds of left 5,
    // width 100, i is 45, which places the path at 50..150 around the center 100 before the 0.1
    // scale.
    val i = -bounds.left + (width - bounds.width()) / 2
    val m = -bounds.top + (height - bounds.height()) / 2
    canvas.translate(i, m)
    canvas.drawPath(drawPath, drawPaint)
  }

  // Final, so the call from init cannot reach a subclass override before that subclass is
  // initialized.
  final override fun setLayerType(layerType: Int, paint: Paint?) {
    super.setLayerType(layerType, paint)
  }
}
