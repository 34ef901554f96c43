/*
 * Draws audio amplitudes as a row of bars, with an optional one-line caption at the top.
 * displayMode picks the bar count: either the usable width divided by blockWidth, or durationMs
 * divided by blockDurationMs. updateWaveform hands that count, with collectJob, to a
 * WaveUpdateCoroutine on a background dispatcher. Setters that change the count post
 * updateRunnable, while colour and text setters only redraw. onDraw scales each bar against the
 * average of amplitudes, so heights are relative rather than absolute.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.background.SoundRawData
import com.misavia.learning.R
import dimens.getDimensionOrDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import logging.LoggerHolder
import app.music.waveform.WaveUpdateCoroutine
import app.music.waveform.WaveViewRunnable
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws amplitude blocks under a coroutine scope bound to its own job. Detaching cancels the
 * running loads but keeps that job active for later updateWaveform launches.
 */
class SoundWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs, 0), CoroutineScope {

    /**
     * One-shot layout hook: on the first layout change it unregisters itself, then restarts the
     * load so the block count uses the newly measured width. If it stayed registered, each later
     * layout change would cancel and relaunch the load.
     */
    class LayoutChangeListener(private val soundWaveView: SoundWaveView) :
        View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            view.removeOnLayoutChangeListener(this)
            updateWaveform(soundWaveView)
        }
    }

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job

    /**
     * Setters that change the block count remove any pending copy before posting it, so several
     * changes in one frame queue it only once.
     */
    val updateRunnable: WaveViewRunnable = WaveViewRunnable(this, 0)
    /**
     * Length of the audio. In every display mode except 0 it sets the block count, and in mode 1
     * it also sets the measured width.
     */
    var durationMs: Long = 0
    var startTimeMs: Long = 0
    var endTimeMs: Long = 0
    /**
     * One bar per entry, placed from paddingStart in blockWidth steps. While this list is empty,
     * neither bars nor the selection overlay are drawn.
     */
    var amplitudes: List<Float> = emptyList()

    /**
     * Pixels cut from each bar's right edge to leave a gap between neighbours; a blockWidth of 2
     * or less leaves bars with no width.
     */
    private val blockGap = 2

    private var blockColor: Int
    private var descriptionTextColor: Int
    private var descriptionTextSize: Int
    private val descriptionBaselineOffset: Float

    var blockWidth: Float
        private set

    private val blockPaint: Paint
    private val descriptionPaint: TextPaint
    private val selectedBackground: Drawable
    /**
     * 0 fits the bars to the measured width and 1 sizes the view from durationMs. Any other value
     * keeps the spec width but counts blocks from durationMs, as mode 1 does.
     */
    private var displayMode = DEFAULT_DISPLAY_MODE
    private var descriptionTypeface: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    private var descriptionTextVisibility = 0
    /**
     * Source handed to WaveUpdateCoroutine; while it is null, updateWaveform returns without
     * launching anything.
     */
    var collectJob: SoundRawData? = null
    /**
     * Milliseconds per bar when counting from durationMs. At zero, the count and the mode 1 width
     * become infinite, or NaN when durationMs is also zero.
     */
    private var blockDurationMs: Float = 0.1f

    private val descriptionX: Float
    private val textBounds = Rect()
    private var descriptionText = ""

    init {
        // Attributes are read by raw index into R.styleable.blockAttrs; any that are unset keep
        // the defaults given here.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.blockAttrs
        ).apply {
            displayMode = getInteger(10, DEFAULT_DISPLAY_MODE)
            blockDurationMs = getFloat(1, 0.1f)
            blockWidth = getDimensionOrDefault(
                context, R.dimen.sound_wave_block_width,
                this, 2
            ).toFloat()
            blockColor = getColor(
                0,
                ContextCompat.getColor(context, R.color.white_a50)
            )

            descriptionTextColor = getColor(
                5,
                ContextCompat.getColor(context, R.color.surfaceDark)
            )
            descriptionTextSize = getDimensionOrDefault(
                context, R.dimen.sound_wave_description_text_size,
                this, 7
            )

            descriptionTextVisibility =
                getInt(8, View.VISIBLE)
            // takeIf drops the -1 default, so when the attribute is absent no font is loaded and
            // the normal default typeface stays.
            getResourceId(6, -1).takeIf { it > 0 }
                ?.let { fontId ->
                    descriptionTypeface = try {
                        ResourcesCompat.getFont(context, fontId)
                    } catch (e: Resources.NotFoundException) {
                        Log.w("CoreContextEx", "Cannot get font resource", e)
                        LoggerHolder.logger?.log(
                            "CoreContextEx",
                            "Cannot get font resource",
                        )
                        null
                    }
                }
            descriptionBaselineOffset =
                getDimension(9, 0f)
            descriptionX = getDimension(4, 0f)

            getDimension(3, 0f)
            recycle()
        }
        blockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = blockColor
            style = Paint.Style.FILL
        }
        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = descriptionTextSize.toFloat()
            style = Paint.Style.FILL
            color = descriptionTextColor
            typeface = descriptionTypeface
            textAlign = Paint.Align.LEFT
        }
        selectedBackground =
            resources.getDrawable(R.drawable.bg_selected_music_effect, context.theme)
    }

    companion object {

        private const val DEFAULT_DISPLAY_MODE = 0

        // Restarts loading of the waveform blocks for the current width or duration.
        fun updateWaveform(soundWaveView: SoundWaveView) {
            val data = soundWaveView.collectJob ?: return
            // Worked case: in mode 0, a measured width of 300 with 10 px padding on each side and
            // blockWidth 2 gives 140 blocks. Otherwise, 5000 ms at 0.1 ms per block gives 50000.
            // The count stays a Float and is not rounded.
            val blocks = if (soundWaveView.displayMode == 0) {
                (soundWaveView.measuredWidth -
                        soundWaveView.paddingStart -
                        soundWaveView.paddingEnd).toFloat() /
                        soundWaveView.blockWidth
            } else {
                soundWaveView.durationMs.toFloat() / soundWaveView.blockDurationMs
            }
            // Cancels earlier loads first; cancelChildren leaves the job itself active, so the
            // launch below still runs.
            soundWaveView.job.cancelChildren()
            soundWaveView.launch(Dispatchers.Default) {
                WaveUpdateCoroutine(soundWaveView, data, blocks)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A load that a detach cancelled before it gave blocks starts again.
        if (amplitudes.isEmpty() && collectJob != null) {
            removeCallbacks(updateRunnable)
            post(updateRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancelChildren()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (amplitudes.isNotEmpty()) {
            val blockHeight = (height.toFloat() - paddingBottom - paddingTop)
            val bottom = height.toFloat() - paddingBottom
            val amplitudesAvg = amplitudes.average().toFloat()

            amplitudes.forEachIndexed { index, amplitude ->
                val start = index * blockWidth + paddingStart
                // Bar height is the amplitude divided by the mean, times the content height,
                // capped at that height. With a mean of 0.2 and 100 px, an amplitude of 0.1 draws
                // 50 px, and any amplitude at or above 0.2 draws the full 100.
                canvas.drawRect(
                    start,
                    bottom - min((amplitude / amplitudesAvg) * blockHeight, blockHeight),
                    blockWidth - blockGap + start,
                    bottom,
                    blockPaint
                )
            }
            // The overlay spans the whole view, padding included, and appears only when there are
            // bars.
            if (isSelected) {
                selectedBackground.setBounds(0, 0, width, height)
                selectedBackground.draw(canvas)
            }
        }
        if (descriptionTextVisibility == View.VISIBLE) {
            val paint = descriptionPaint
            val text = descriptionText
            paint.getTextBounds(text, 0, text.length, textBounds)
            // breakText counts how many leading characters fit in 80% of the view width; the rest
            // are dropped with no ellipsis. The bounds above come from the whole caption, even
            // when it is cut.
            val len = paint.breakText(descriptionText, true, width * 0.8f, null)
            val substring = text.substring(0, len)
            // Example: bounds 20 px tall with an offset of 4 place the baseline 24 px below the
            // view's top edge.
            val baseline = textBounds.height().toFloat() + descriptionBaselineOffset
            canvas.drawText(substring, descriptionX, baseline, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Mode 0 subtracts padding here and adds it back below, so it ends at the spec size. Mode
        // 1 with 5000 ms, blockWidth 2 and 0.1 ms per block gives 100000 px of content plus
        // padding. Other modes end at the spec size plus padding.
        val calculatedWidth = when (displayMode) {
            0 -> MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
            1 -> (durationMs * blockWidth / blockDurationMs).roundToInt()
            else -> MeasureSpec.getSize(widthMeasureSpec)
        }
        // Height is the spec size whatever the spec mode, so an unspecified spec can give a height
        // of zero.
        val height = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(calculatedWidth + paddingStart + paddingEnd, height)
    }

    fun setBlockColor(color: Int) {
        blockColor = color
        blockPaint.color = color
        invalidate()
    }

    fun setBlockColorRes(@ColorRes colorRes: Int) {
        blockColor = ContextCompat.getColor(context, colorRes)
        blockPaint.color = blockColor
        invalidate()
    }

    /**
     * Changes both the duration-based block count and the mode 1 width, so the runnable is
     * reposted.
     */
    fun setBlockDurationMs(blockDurationMs: Float) {
        this.blockDurationMs = blockDurationMs
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }

    fun setBlockWidthRes(@DimenRes blockWidthRes: Int) {
        blockWidth = context.resources.getDimension(blockWidthRes)
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }

    fun setDescriptionText(descriptionText: String) {
        this.descriptionText = descriptionText
        invalidate()
    }

    fun setDescriptionTextColor(@ColorRes descriptionTextColor: Int) {
        this.descriptionTextColor = ContextCompat.getColor(context, descriptionTextColor)
        descriptionPaint.color = this.descriptionTextColor
        invalidate()
    }

    fun setDescriptionTextFont(@FontRes fontRes: Int) {
        descriptionTypeface = try {
            ResourcesCompat.getFont(context, fontRes)
        } catch (e: Resources.NotFoundException) {
            Log.w("CoreContextEx", "Cannot get font resource", e)
            LoggerHolder.logger?.log(
                "CoreContextEx",
                "Cannot get font resource",
            )
            null
        }
        descriptionPaint.typeface = descriptionTypeface
        invalidate()
    }

    fun setDescriptionTextSize(@DimenRes descriptionTextSize: Int) {
        this.descriptionTextSize =
            context.resources.getDimensionPixelSize(descriptionTextSize)
        descriptionPaint.textSize = this.descriptionTextSize.toFloat()
        invalidate()
    }

    fun setDescriptionTextVisibility(descriptionTextVisibility: Int) {
        this.descriptionTextVisibility = descriptionTextVisibility
        invalidate()
    }

    /**
     * Switches between width-based and duration-based block counting, then reposts the runnable.
     */
    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
        removeCallbacks(updateRunnable)
        post(updateRunnable)
    }
}
