package app.editor3

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.Log
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.background.SoundRawData
import logging.LoggerHolder
import com.misavia.learning.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Represents view for a sound effect
 */
class SoundEffectView(
    context: ContextThemeWrapper,
) : View(context, null, 0), CoroutineScope {

    companion object {
        // the mode to draw default UI
        const val DEFAULT_MODE = 0
    }

    /**
     * Cancelling this job's children on detach cancels every wave load started with launch.
     */
    private val job: Job = Job()

    /**
     * The context holds no dispatcher, so each launch must name one, as loadWave does.
     */
    override val coroutineContext: CoroutineContext
        get() = job

    // raw data for sound effect provided from outside
    var rawData: SoundRawData? = null

    // timing of the sound effect
    var timeStartMs: Long = 0L
    var durationMs: Long = 0L
    var timeEndMs: Long = 0L

    // the duration of each block in the sound wave
    private var blockDurationMs: Float = 0.1f
    /**
     * Pixel width of one block, including the gap before the next block.
     */
    val blockWidth: Float
    private val blockSpacing = resources.getDimensionPixelSize(R.dimen.timeline_audio_effect_wave_block_space)

    // the mode to decide how to measure the view
    private val widthMode: Int
    // to draw sound wave
    private val barColor: Int
    private val barPaint: Paint

    // to draw text and its description
    private val textColor: Int
    private val textPaint: TextPaint
    private val textSize: Int
    private var typeface: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    private val textBounds = Rect()
    private val selectedBackground: Drawable
    var text: String = ""
    var iconResId = R.drawable.ic_v2_add_audio_small
    private val textPaddingTop: Float
    private val textStartX: Float
    // the mode to draw UI
    private val displayMode: Int

    /**
     * The amplitude of each block of the sound wave
     */
    var amplitudes: List<Float> = emptyList()

    init {
        val attrs = context.obtainStyledAttributes(null, R.styleable.blockAttrs)
        // The numeric arguments are positions in R.styleable.blockAttrs, and each comes with a
        // fallback when the attribute is absent.
        widthMode = attrs.getInteger(10, DEFAULT_MODE)
        blockDurationMs = attrs.getFloat(1, 0.1f)
        blockWidth = attrs.getDimensionPixelSize(
            2,
            context.resources.getDimensionPixelSize(R.dimen.sound_wave_block_width)
        ).toFloat()
        barColor = attrs.getColor(
            0,
            ContextCompat.getColor(context, R.color.white_a50)
        )

        textColor = attrs.getColor(
            5,
            ContextCompat.getColor(context, R.color.surfaceDark)
        )
        textSize = attrs.getDimensionPixelSize(
            7,
            context.resources.getDimensionPixelSize(R.dimen.sound_wave_description_text_size)
        )
        displayMode = attrs.getInt(8, DEFAULT_MODE)
        val fontId = attrs.getResourceId(6, -1)
        // The default -1 means no font attribute. If loading throws, typeface becomes null and the
        // paint uses its own default.
        if (fontId > 0) {
            var font: Typeface? = null
            try {
                font = ResourcesCompat.getFont(context, fontId)
            } catch (e: Resources.NotFoundException) {
                Log.w("CoreContextEx", "Cannot get font resource", e)
                LoggerHolder.logger?.log("CoreContextEx", "Cannot get font resource")
            }
            typeface = font
        }
        textPaddingTop = attrs.getDimension(9, 0f)
        textStartX = attrs.getDimension(4, 0f)
        attrs.getDimension(3, 0f)
        // Every attribute must be read before recycle; the array cannot be used afterwards.
        attrs.recycle()

        barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = barColor
            style = Paint.Style.FILL
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = this@SoundEffectView.textSize.toFloat()
            style = Paint.Style.FILL
            color = textColor
            typeface = this@SoundEffectView.typeface
            textAlign = Paint.Align.LEFT
        }
        selectedBackground = resources.getDrawable(R.drawable.bg_selected_music_effect, context.theme)
    }

    /**
     * Reloads the wave amplitudes from the raw data
     */
    private fun loadWave() {
        val data = rawData
        if (data == null) {
            val message = "$text no raw data!"
            Log.w("SoundEffectView", message, null)
            LoggerHolder.logger?.log("SoundEffectView", message)
        } else {
            // Cancels an earlier load so a slower, older result cannot overwrite newer amplitudes.
            job.cancelChildren()
            // Amplitudes are computed off the main thread. They are assigned on Main because
            // onDraw reads them there.
            launch(Dispatchers.IO) {
                val values = data.getAmplitudes(blockDurationMs)
                withContext(Dispatchers.Main) {
                    amplitudes = values
                    requestLayout()
                    invalidate()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the running loads are cancelled; the job stays active so a reattached view can
        // load a wave again.
        job.cancelChildren()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (amplitudes.isNotEmpty()) {
            // Space between background top and padding
            val spaceAboveBars = resources.getDimensionPixelSize(R.dimen.timeline_audio_effect_wave_padding_top)
            // note: available space in view for bars
            val maxHeight = height.toFloat() - paddingBottom - spaceAboveBars
            val bottom = height.toFloat() - paddingBottom
            val maxValue = amplitudes.max()

            amplitudes.forEachIndexed { index, value ->
                val left = paddingStart + index * blockWidth
                // Scales each block against the loudest one. For example, amplitudes 2, 4 and 8
                // with maxHeight 40 give 10, 20 and 40.
                val heightNormalized = if (maxValue > 0f) min(value / maxValue * maxHeight, maxHeight) else 0f
                // Very quiet blocks still get at least blockSpacing pixels of height.
                val waveHeight = max(heightNormalized, blockSpacing.toFloat())
                // Centres the bar in the band. With bottom 100, maxHeight 80 and waveHeight 20,
                // top is 50 and barBottom is 70.
                val top = bottom - waveHeight - (maxHeight - waveHeight) / 2
                val barBottom = bottom - (maxHeight - waveHeight) / 2
                // Stops blockSpacing pixels short of the next block's left edge, which leaves the
                // gap.
                val xPos = left + blockWidth - blockSpacing
                canvas.drawRect(left, top, xPos, barBottom, barPaint)
            }

            // Drawn after the bars, so it sits on top of them, and only when there are amplitudes.
            if (isSelected) {
                val width = width
                val height = height
                with(selectedBackground) {
                    setBounds(0, 0, width, height)
                    draw(canvas)
                }
            }
        }

        // check UI mode to decide to draw
        if (displayMode == DEFAULT_MODE) {
            val drawable = resources.getDrawable(iconResId, context.theme)
            // Rect takes edges, not a size: right and bottom are 75% of the intrinsic size,
            // measured from the view origin.
            val bounds = Rect(
                resources.getDimensionPixelSize(R.dimen.timeline_audio_effect_icon_margin),
                resources.getDimensionPixelSize(R.dimen.timeline_audio_effect_icon_margin),
                (drawable.intrinsicWidth * 0.75).toInt(),
                (drawable.intrinsicHeight * 0.75).toInt()
            )
            drawable.bounds = bounds
            drawable.draw(canvas)

            // The text height serves as the baseline, so the glyph tops start near textPaddingTop.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // Counts how many characters fit in 80% of the view width; the rest is cut off.
            val charCount = textPaint.breakText(text, true, width * 0.8f, null)
            canvas.drawText(
                text.substring(0, charCount),
                textStartX,
                textBounds.height() + textPaddingTop,
                textPaint
            )
        }
    }

    override fun onMeasure(maxWidth: Int, maxHeight: Int) {
        val width = when (widthMode) {
            // by default, just to know how much content to display
            0 -> MeasureSpec.getSize(maxWidth)
            // the size given by specific data, just usable for drawing wave UI
            1 -> (durationMs * blockWidth / blockDurationMs).roundToInt()
            else -> MeasureSpec.getSize(maxWidth)
        }
        // Height always takes the size from the parent's spec.
        setMeasuredDimension(width, MeasureSpec.getSize(maxHeight))
    }

    /**
     * Sets new duration per each amplitude block
     */
    fun setBlockDurationMs(blockDurationMs: Float) {
        this.blockDurationMs = blockDurationMs
        val redrawTask = redrawTask
        // Dropping a pending task first makes repeated calls before it runs trigger one load, not
        // several.
        removeCallbacks(redrawTask)
        post(redrawTask)
    }

    /**
     * loadWave runs only through this task.
     */
    val redrawTask = Runnable { loadWave() }
}
