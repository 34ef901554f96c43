package ly.img.android.pesdk.backend.sticker_smart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import androidx.annotation.Keep

import com.misavia.learning.R

import app.text.measure.TextMeasurer

import geometry.PooledRect

import image.ImageSize

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig

import math.MathUtils

import sticker.Sticker

/**
 * This sticker draws an icon and a temperature text in the current unit.
 */
open class SmartWeatherSticker(context: Context,
                               textColor: Int,

                               /**
                                * The icon you want to draw.
                                */
                               val icon: Int,

                               /**
                                * The background color. 0 means transparent.
                                */
                               boxColor: Int = Color.TRANSPARENT,

                               /**
                                * The alignment of the icon relative to the text.
                                */
                               val iconAlignment: IconAlignment) : Sticker(context) {

    /**
     * Defines the alignment of the icon relative to the text.
     */
    enum class IconAlignment {
        Top,
        Left
    }

    companion object {

        /**
         * The [CORNER_RADIUS] of the sticker background if the [SmartWeatherSticker] is created
         * with a non-transparent background color. The corner radius does not change if the size of the
         * sticker is changed.
         */
        @Deprecated("Stickers with a offline json setup should provide anything as needed")
        const val CORNER_RADIUS = 210f

        /**
         * The text size used to draw and measure the text.
         */
        @Deprecated("Stickers with a offline json setup should provide anything as needed")
        const val fontSize = 320.0f

        /**
         * The name of the weather provider.
         */
        @Deprecated("Stickers with a offline json setup should provide anything as needed")
        @Keep
        const val PROVIDER_NAME: String = "WeatherProvider"


        /**
         * Provides the default text of the [SmartWeatherSticker], falling back to "Wait..."
         * if no text can be resolved.
         */
        @Deprecated("Stickers with a offline json setup should provide anything as needed")
        @JvmField
        var defaultText: ((Context) -> String) = { context ->
            context?.getString(R.string.imgly_smart_sticker_temperature_default_text) ?: "Wait..."
        }
    }

    /**
     * The [SmartStickerConfig] of the state handler, resolved on first use.
     */
    private val stickerConfig by lazy { stateHandler.j(SmartStickerConfig::class.java) }

    /**
     * Holds a reference on the Icon Image as [ImageSource]
     */
    val imageSource: ImageSource = ImageSource.create(icon).apply {
        setContext(context)
    }

    /**
     * Assign the default font.
     */
    val drawableFont: TextMeasurer = getDrawableFont(Sticker.Font.OpenSans)

    /**
     * Defines the width of the padding around the icon and the text.
     */
    val padding = if (boxColor == Color.TRANSPARENT) 0f else 150f

    /**
     * The paint used to draw the background of the [SmartWeatherSticker].
     */
    val boxPaint: Paint? = if (boxColor == Color.TRANSPARENT) null else
        Paint().apply {
            isAntiAlias = true
            color = boxColor
        }

    /**
     * The paint used to draw the weather data.
     */
    val textPaint = TextPaint().apply {
        typeface = drawableFont.typeface
        isAntiAlias = true
        isFilterBitmap = true
        // The x positions in draw treat x as the text's left origin, which relies on LEFT
        // alignment.
        textAlign = Paint.Align.LEFT
        // Must match the size passed to measureTextBounds, or the measured textBounds would not
        // fit the drawn text.
        textSize = fontSize
        color = textColor
    }

    /**
     * Calculates the actual size based on the padding and, depending on the [iconAlignment],
     * on the content. With [IconAlignment.Top] the content has a fixed size.
     */
    override fun calculateSize(): ImageSize {
        return when (iconAlignment) {
            IconAlignment.Top -> {
                // Fixed content of 1024 x 1047 plus padding on each side; with a background
                // (padding 150) this gives 1324 x 1347, and without one, 1024 x 1047.
                ImageSize(MathUtils.roundToInt(1024 + padding * 2), MathUtils.roundToInt(padding * 2 + 1047), 0)
            }
            IconAlignment.Left -> {
                val iconSize = imageSource.size
                // Icon width, a 45 px gap and the text width; a 512 px icon with 600 px of text
                // gives 1157, or 1457 once 150 px padding is added on both sides.
                val imageWidth = (iconSize.width + 45) + textBounds.width()
                ImageSize(MathUtils.roundToInt(imageWidth + 2 * padding), MathUtils.roundToInt(iconSize.height + 2 * padding), 0)
            }
        }
    }

    /**
     * The text drawn next to the icon.
     */
    val text: String by lazy { generateText() }

    /**
     * The bounds of [text], measured with [drawableFont] at [fontSize].
     */
    val textBounds: PooledRect by lazy { drawableFont.measureTextBounds(text, fontSize) }

    override fun draw(canvas: Canvas) {
        // DRAW BACKGROUND
        boxPaint?.let { paint ->
            val border = PooledRect.obtain(0, 0, size.width, size.height)
            canvas.drawRoundRect(border, CORNER_RADIUS, CORNER_RADIUS, paint)
            border.recycle()
        }

        // FIND ASSETS
        val imageSource = imageSource
        val imageSize = imageSource.size
        // Without a bitmap the background is still drawn, but the icon and text are skipped.
        val bitmap = imageSource.bitmap ?: return

        // DRAW CONTENT
        val paint = textPaint
        val padding = padding
        val imageHeight = imageSize.height
        val imageWidth = imageSize.width

        fun drawBitmap(left: Float, top: Float, right: Float, bottom: Float) {
            val destRect = PooledRect.obtain(left, top, right, bottom)
            val bitmapPaint = Paint().apply {
                isAntiAlias = true
            }
            canvas.drawBitmap(bitmap, null, destRect, bitmapPaint)
            destRect.recycle()
        }

        when (iconAlignment) {
            IconAlignment.Top -> {
                // The icon is drawn at its own size, anchored at the top-left corner inside the
                // padding.
                drawBitmap(padding, padding, padding + imageWidth, padding + imageHeight)

                // Shifts the text so the centre of its measured bounds lands on the sticker's
                // horizontal centre.
                val x = size.width / 2f - textBounds.centerX()
                val y = size.height - textBounds.bottom - padding
                canvas.drawText(text, x, y, paint)
            }
            IconAlignment.Left -> {
                drawBitmap(padding, padding, padding + imageWidth, padding + imageHeight)

                // Places the right edge of the text bounds exactly padding away from the sticker's
                // right edge.
                val x = size.width - textBounds.right - padding
                // y is the baseline and textBounds.top is negative, so the top of the text sits
                // 115 + padding from the top; top -230 with padding 150 gives y = 495.
                val y = 115 - textBounds.top + padding
                canvas.drawText(text, x, y, paint)
            }
        }
    }

    /**
     * Generates the text: a placeholder followed by the temperature unit of the current
     * weather provider, or "Error" if there is no weather provider.
     */
    open fun generateText(): String {
        // text is lazy, so this result, including "Error", is computed once and kept for this
        // sticker.
        val weatherConfig = stickerConfig.v.value ?: return "Error"

        weatherConfig.getData()
        var prefix = "––"

        // Unit ordinals: 0 Fahrenheit, 1 Celsius, 2 Kelvin
        prefix += when (weatherConfig.getTemperatureUnit().ordinal) {
            // Any ordinal other than 0, 1 or 2 throws instead of producing a text.
            0 -> "°F"
            1 -> "°C"
            2 -> "°K"
            else -> throw NoWhenBranchMatchedException()
        }

        return prefix
    }

}
