/*
 * Draws a bar chart from values supplied by a SoundWaveDataProvider, plus an optional single-line
 * description. Attaching, or changing mode, block duration or block width, posts
 * recomputeRunnable. That runnable registers a one-shot layout listener and requests layout. After
 * the layout pass, recomputeBlocks derives a block count and loads values in a coroutine, then
 * onDraw scales each bar against the largest value. onMeasure sizes the width from the spec or
 * from durationMs, depending on displayMode. Colour, font and text setters only redraw and never
 * reload data.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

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

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.misavia.learning.R

import core.LoggerHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import styleable.TimelineStyleable

import waveform.SoundWaveDataProvider

import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws one bar per value loaded from the listener. Coroutines run in this view's own Job, whose
 * children are cancelled when the view is detached from the window and relaunched on reattach.
 */
internal class SoundWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_FLAG
) : View(context, attrs, defStyleAttr), CoroutineScope {

    companion object {
        private const val DEFAULT_FLAG = 0

        /**
         * Does nothing while listener is null. The count is a Float because both branches divide
         * by a Float.
         */
        internal fun recomputeBlocks(view: SoundWaveView) {
            view.listener?.also { callback ->
                val blockCount = when (view.displayMode) {
                    // Example: measured width 300, padding 10 on each side, blockWidth 4 gives 280
                    // / 4 = 70 blocks. Any mode other than 0 uses the duration branch, e.g.
                    // durationMs 5000 with blockDurationMs 100 gives 50.
                    0 -> (view.measuredWidth - view.paddingStart - view.paddingEnd) / view.blockWidth
                    else -> view.durationMs / view.blockDurationMs
                }

                // Drop any previous computation before starting a new one
                view.scopeContext.cancelChildren()
                // The scope's context is only a Job with no dispatcher, so this runs on
                // Dispatchers.Default. Because of that, the redraw is requested with
                // postInvalidate, which works off the UI thread.
                view.launch {
                    view.values = callback.loadValues(blockCount)
                    view.postInvalidate()
                }
            }
        }

    }

    //region public fields
    var listener: SoundWaveDataProvider? = null

    var startTimeMs: Long = 0

    var endTimeMs: Long = 0

    /**
     * Read by onMeasure in mode 1 and by the duration branch of recomputeBlocks. Setting it does
     * not post a recompute on its own.
     */
    var durationMs: Long = 0
    //endregion

    //region private fields
    private val scopeContext = Job()
    /**
     * Pixels cut from each bar's right edge to leave a gap. With blockWidth 4, each bar is 2 px
     * wide followed by a 2 px gap.
     */
    private val blockSpacing: Int = 2
    /**
     * 0 fits blocks into the measured width; 1 sizes the view from durationMs.
     */
    private var displayMode: Int
    private var blockDurationMs: Float
    private var blockColor: Int
    private var descriptionTextColor: Int
    private var descriptionTextSize: Int
    private var descriptionText: String = ""
    /**
     * Posted rather than run directly, and removed before every post, so several changes in one
     * frame cause a single pending recompute. It then waits for the next layout so the measured
     * width is current.
     */
    private val recomputeRunnable = Runnable {
        addOnLayoutChangeListener(LayoutChangeOneShotListener(this))
        requestLayout()
    }

    /**
     * While empty, onDraw draws neither bars nor the selection drawable.
     */
    private var values: List<Float> = emptyList()
    /**
     * Assigning this directly does not recompute blocks; setBlockWidthRes does.
     */
    var blockWidth: Float
    var typeFace: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)

    /**
     * Only View.VISIBLE shows the description; any other value hides it.
     */
    var descriptionVisibility: Int
    /**
     * Reused on every draw instead of allocating a Rect per frame.
     */
    val textBounds = Rect()

    private val descriptionStartX: Float
    private val descriptionTopOffset: Float


    //endregion

    //region draw primitives
    private val blockPaint: Paint
    private val descriptionPaint: TextPaint
    /**
     * Drawn over the bars across the whole view, only when selected and values are present.
     */
    private val selectedDrawable: Drawable = getResources().getDrawable(R.drawable.bg_selected_music_effect,
        context.theme
    )
    //endregion

    init {
        // Attributes are read by index, and each read falls back to its default when the attribute
        // is absent.
        val typedArray = context.obtainStyledAttributes(attrs, TimelineStyleable.soundWaveStyleable)
        displayMode = typedArray.getInteger(10, 0)
        blockDurationMs =
            typedArray.getFloat(1, 0.1f)
        blockWidth =
            typedArray.getDimension(2, context.resources.getDimension(R.dimen.sound_wave_block_width)
            )
        blockColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.white_a50))
        descriptionTextColor = typedArray.getColor(
            5, ContextCompat.getColor(context, R.color.surfaceDark)
        )
        descriptionTextSize = typedArray.getDimension(
            7,
            context.resources.getDimension(R.dimen.sound_wave_description_text_size)
        ).toInt()

        descriptionVisibility =
            typedArray.getInt(8, View.VISIBLE)

        val typeFaceId = typedArray.getResourceId(6, -1)
        // A resource id of -1 means no font attribute. If lookup fails, typeFace becomes null and
        // the paint falls back to the default typeface.
        if (typeFaceId > 0) {
            typeFace = try {
                ResourcesCompat.getFont(context, typeFaceId)
            } catch (e: Resources.NotFoundException) {
                Log.w("CoreContextEx", "Cannot get font resource", e)
                LoggerHolder.logger?.warning("CoreContextEx", "Cannot get font resource")
                null
            }
        }

        descriptionTopOffset = typedArray.getDimension(9, 0f)

        descriptionStartX = typedArray.getDimension(4, 0f)

        typedArray.getDimension(3, 0f)
        // Must come after the last read, since the array cannot be used once recycled.
        typedArray.recycle()


        blockPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = blockColor
            style = Paint.Style.FILL
        }

        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = descriptionTextSize.toFloat()
            style = Paint.Style.FILL
            color = descriptionTextColor
            typeface = typeFace
            textAlign = Paint.Align.LEFT

        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (values.isNotEmpty()) {
            // Bar height is value / max × frame height, capped at the frame. Example: frame 100
            // and values [2, 5, 10] give heights 20, 50 and 100, each rising from the bottom
            // padding.
            val verticalFrameSize = height.toFloat() - paddingBottom - paddingTop
            val baseLine = height.toFloat() - paddingBottom
            val maxValue = values.max()

            values.forEachIndexed { index, value ->
                val left = paddingStart + index * blockWidth

                canvas.drawRect(
                    left,
                    baseLine - min(value / maxValue * verticalFrameSize, verticalFrameSize),
                    blockWidth - blockSpacing + left,
                    baseLine,
                    blockPaint
                )
            }
            if (isSelected) {
                // Bounds cover the full view and ignore padding.
                selectedDrawable.setBounds(0, 0, width, height)
                selectedDrawable.draw(canvas)
            }
        }

        if (descriptionVisibility == View.VISIBLE) {
            // The bounds height, measured on the whole text, sets the baseline so the text's top
            // sits at descriptionTopOffset.
            descriptionPaint.getTextBounds(
                descriptionText,
                0,
                descriptionText.length,
                textBounds
            )
            // Counts how many characters fit in 80% of the width (400 px for a 500 px view), so
            // longer text is cut off, not wrapped.
            val authorTextVisibleCount = descriptionPaint.breakText(
                descriptionText,
                true,
                width * 0.8f,
                null
            )
            canvas.drawText(
                descriptionText.substring(0, authorTextVisibleCount),
                descriptionStartX,
                descriptionTopOffset + textBounds.height(),
                descriptionPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val calculateDesiredWidth = when (displayMode) {
            0 -> MeasureSpec.getSize(widthMeasureSpec)
            1 -> {
                // Example: durationMs 5000, blockWidth 4, blockDurationMs 100 gives 200 px, before
                // padding is added.
                val desiredWidth = durationMs * blockWidth / blockDurationMs
                desiredWidth.roundToInt()
            }

            else -> MeasureSpec.getSize(widthMeasureSpec)
        }

        // Height always takes the spec size, whatever the mode.
        val calculateDesiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Padding is added in every mode except mode 0, where the spec size already includes it.
        // Spec modes are not checked.
        setMeasuredDimension(
            if (displayMode == 0) calculateDesiredWidth else paddingEnd + paddingStart + calculateDesiredWidth,
            calculateDesiredHeight
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the running loads; the Job stays active so later loads still run.
        scopeContext.cancelChildren()
    }

    /**
     * Each attach schedules a fresh recompute, reloading values after a detach cancelled the
     * previous load.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(recomputeRunnable)
        post(recomputeRunnable)
    }

    /**
     * The mode change affects both onMeasure and the block count, hence the relayout and
     * recompute.
     */
    fun setDisplayMode(mode: Int) {
        displayMode = mode
        removeCallbacks(recomputeRunnable)
        post(recomputeRunnable)
    }

    fun setBlockDurationMs(blockDuration: Float) {
        blockDurationMs = blockDuration
        removeCallbacks(recomputeRunnable)
        post(recomputeRunnable)
    }

    fun setBlockWidthRes(@DimenRes blockRes: Int) {
        blockWidth = context.resources.getDimension(blockRes)
        removeCallbacks(recomputeRunnable)
        post(recomputeRunnable)
    }

    /**
     * Only repaints; the values are kept.
     */
    fun setBlockColor(@ColorInt color: Int) {
        blockColor = color
        blockPaint.color = blockColor
        invalidate()
    }

    fun setBlockColorRes(@ColorRes color: Int) {
        blockColor = ContextCompat.getColor(context, color)
        blockPaint.color = blockColor
        invalidate()
    }

    fun setDescriptionTextVisibility(newDescriptionVisibility: Int) {
        descriptionVisibility = newDescriptionVisibility
        invalidate()
    }

    fun setDescriptionText(newDescriptionText: String) {
        descriptionText = newDescriptionText
        invalidate()
    }

    /**
     * On a missing font the paint falls back to the default typeface.
     */
    fun setDescriptionTextFont(fontId: Int) {
        typeFace = try {
            ResourcesCompat.getFont(context, fontId)
        } catch (e: Resources.NotFoundException) {
            Log.w("CoreContextEx", "Cannot get font resource", e)
            LoggerHolder.logger?.warning("CoreContextEx", "Cannot get font resource")
            null
        }
        descriptionPaint.typeface = typeFace
        invalidate()
    }

    /**
     * The argument is resolved as a colour resource id, not a colour int.
     */
    fun setDescriptionTextColor(newDescriptionTextColor: Int) {
        descriptionTextColor = ContextCompat.getColor(context, newDescriptionTextColor)
        descriptionPaint.color = descriptionTextColor
        invalidate()
    }

    /**
     * The argument is a dimension resource id, converted to whole pixels.
     */
    fun setDescriptionTextSize(descriptionTextSize: Int) {
        this.descriptionTextSize = context.resources.getDimensionPixelSize(descriptionTextSize)
        descriptionPaint.textSize = this.descriptionTextSize.toFloat()
        invalidate()
    }

    /**
     * Bare Job with no dispatcher; see the launch in recomputeBlocks.
     */
    override val coroutineContext: CoroutineContext
        get() = scopeContext
}
