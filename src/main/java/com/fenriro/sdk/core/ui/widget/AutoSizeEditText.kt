/*
 * Text field that picks its text size from a set of candidate sizes so the text fits a maximum
 * height. Candidate sizes come from an integer-array resource in sp, converted to pixels.
 * setMaxTextHeight, and later typeface changes, compute how many lines fit at each size.
 * updateTextSize then lays the text out at each size, from largest to smallest, and applies the
 * first one that fits. If none fits, it steps below the smallest size. When the text is already at
 * the smallest size and overflows, the edit is undone by restoring originalText. One
 * PasteRemovingActionModeCallback serves both the insertion and selection action modes.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.ui.text.AutoSizeTextWatcher
import com.horcrux.svg.R
import app.core.ext.setTextSizeIfChanged
import app.core.ext.PasteRemovingActionModeCallback
import logging.LoggerHolder
import tasks.WaveRedrawTask
import java.util.TreeMap
import kotlin.math.roundToInt

class AutoSizeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs, R.attr.editTextStyle) {

    /**
     * Maps candidate text size in pixels to the number of lines allowed. TreeMap keeps the keys
     * ascending, so firstKey is the smallest size. The values stay -1 until a max height is set.
     */
    private var textSizeToAvailableLines: TreeMap<Float, Int> = TreeMap()
    private val textPaint: TextPaint = TextPaint()
    var originalText: String = ""
    /**
     * updateTextSize sets this to true just before it restores originalText; nothing here clears
     * it.
     */
    var ignoreTextChange: Boolean = false
    /**
     * DEFAULT_FLAG (-1) means no height has been set; updateTextSize does nothing while it holds.
     */
    private var maxTextHeight: Int = DEFAULT_FLAG
    /**
     * Largest candidate size, or 0 when the resource gave no sizes.
     */
    val biggestTextSize: Float
        get() = textSizeToAvailableLines.keys.sortedDescending().firstOrNull() ?: 0f

    var onTextSizeChanged: () -> Unit = {}
    var onKeyboardClose: () -> Unit = {}

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoSizeEditText)
        // Takes the resource id of the first attribute present in the set. If that id is missing
        // (-1), getIntArray throws, and the catch below leaves the map empty, which makes
        // updateTextSize a no-op.
        val defaultId = typedArray.getResourceId(typedArray.getIndex(0), -1)
        textSizeToAvailableLines = try {
            // Each entry is in sp. For example, 20 at a display scale of 2 becomes 40 px, mapped
            // to -1. Values that convert to the same pixel size collapse into one key.
            TreeMap(
                typedArray.resources.getIntArray(defaultId)
                    .map { metric ->
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            metric.toFloat(),
                            typedArray.resources.displayMetrics
                        ) to -1
                    }
                    .toMap()
            )

        } catch (e: Resources.NotFoundException) { // in case if custom attrs is absent it will be invoked
            Log.w("AutoSizeText", "Unknown resource", e)
            LoggerHolder.logger?.warn("AutoSizeText", "Unknown resource")
            TreeMap()
        }
        typedArray.recycle()

        addTextChangedListener(AutoSizeTextWatcher(this))
        val cb = PasteRemovingActionModeCallback()
        customInsertionActionModeCallback = cb
        customSelectionActionModeCallback = cb
    }

    fun getMaxTextHeight(): Int = maxTextHeight

    /**
     * Unchanged values and DEFAULT_FLAG are ignored, so once a height is set it can't be returned
     * to unset. Every candidate's line count is recomputed before resizing.
     */
    fun setMaxTextHeight(maxTextHeight: Int) {
        if (this.maxTextHeight != maxTextHeight && maxTextHeight != DEFAULT_FLAG) {
            this.maxTextHeight = maxTextHeight
            textSizeToAvailableLines = buildTextSizeMap(maxTextHeight)
            updateTextSize()
        }
    }

    /**
     * Builds a throwaway layout with a copy of the view's paint at the test size and the view's
     * own spacing, break, hyphenation, padding and ellipsize settings. It returns the number of
     * lines the text would take.
     */
    private fun countLines(text: Editable, testTextSize: Float): Int {
        textPaint.set(paint)
        textPaint.textSize = testTextSize

        val maxWidth: Int
        // Padding is subtracted only when the view is exactly as wide as the display; otherwise
        // the full view width is used.
        maxWidth = if (width == resources.displayMetrics.widthPixels) {
            width - paddingStart - paddingEnd
        } else {
            width
        }

        val currentTextLayout = StaticLayout.Builder
            .obtain(text, 0, text.length, textPaint, maxWidth)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setAlignment(
                when (textAlignment) {
                    // Only exact gravity values match here, so combined flags such as
                    // Gravity.CENTER fall through to normal alignment.
                    View.TEXT_ALIGNMENT_GRAVITY -> when (gravity) {
                        Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
                        Gravity.START -> Layout.Alignment.ALIGN_NORMAL
                        Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                        else -> Layout.Alignment.ALIGN_NORMAL
                    }
                    View.TEXT_ALIGNMENT_TEXT_START -> Layout.Alignment.ALIGN_NORMAL
                    View.TEXT_ALIGNMENT_TEXT_END -> Layout.Alignment.ALIGN_OPPOSITE
                    View.TEXT_ALIGNMENT_CENTER -> Layout.Alignment.ALIGN_CENTER
                    else -> Layout.Alignment.ALIGN_NORMAL
                }
            )
            .setBreakStrategy(breakStrategy)
            .setHyphenationFrequency(hyphenationFrequency)
            .setIncludePad(includeFontPadding)
            .setEllipsize(ellipsize)
            .build()
        return currentTextLayout.lineCount
    }

    /**
     * Keeps the existing size keys and replaces every value with the line count that fits
     * maxTextHeight at that size.
     */
    private fun buildTextSizeMap(maxTextHeight: Int): TreeMap<Float, Int> {
        return TreeMap(
            textSizeToAvailableLines
                .mapValues { (testSize, _) -> computeMaxLines(testSize, maxTextHeight) }
        )
    }

    /**
     * Line height is the font's recommended line spacing times the multiplier, plus the extra. For
     * example, 40 px spacing with multiplier 1 and extra 0 at height 130 gives 3.25, which rounds
     * to 3 lines; height 140 gives 3.5, which rounds to 4.
     */
    private fun computeMaxLines(testSize: Float, maxTextHeight: Int): Int {
        val allowedLines: Int
        val lineHeight: Float
        textPaint.set(paint)
        textPaint.textSize = testSize
        lineHeight =
            textPaint.getFontMetricsInt(textPaint.fontMetricsInt) * lineSpacingMultiplier + lineSpacingExtra

        allowedLines = (maxTextHeight.toDouble() / lineHeight).roundToInt()
        return allowedLines
    }

    fun updateTextSize() {
        val text = text ?: return
        // Reads the map once into a local, so the whole pass works on one snapshot even if the
        // field is replaced.
        val textSizeToAvailableLines = textSizeToAvailableLines
        if (textSizeToAvailableLines.isEmpty()) return

        var targetSize: Float? = null
        val currentTextSize = textSize

        // Already at the first size: keep going only if there are lines to spare, revert the edit on overflow
        if (maxTextHeight != DEFAULT_FLAG && currentTextSize == textSizeToAvailableLines.firstKey()) {
            if (!(textSizeToAvailableLines.containsKey(currentTextSize)
                    && lineCount < textSizeToAvailableLines.getValue(currentTextSize))
            ) {
                if (textSizeToAvailableLines.containsKey(currentTextSize) && lineCount > textSizeToAvailableLines.getValue(currentTextSize)) {
                    // Saves the cursor before setText moves it, then puts it back one character
                    // earlier, clamped to the restored text's length.
                    val selectionStart = selectionEnd
                    ignoreTextChange = true
                    setText(originalText)
                    setSelection((selectionStart - 1).coerceIn(0, length()))
                    return
                }
                return
            }
        }

        if (maxTextHeight != DEFAULT_FLAG && textSizeToAvailableLines.isNotEmpty()) {
            // Walks the sizes from largest to smallest. For example, with sizes 40 and 60 px
            // allowing 4 and 2 lines, text that needs 3 lines at 60 px but 2 at 40 px gets 40 px.
            loop@ for ((testTextSize, max) in textSizeToAvailableLines.entries.reversed()) {
                val availableLinesCount = countLines(text, testTextSize)
                if (availableLinesCount <= max) {
                    targetSize = testTextSize
                    break@loop
                }
            }
            if (targetSize == null) {
                // Step down by 0.05 until the text fits, but not below 0.1
                var smallestSize: Float = textSizeToAvailableLines.firstKey()
                // Uses >=, so text that exactly fills the allowed lines keeps shrinking, unlike
                // the <= test in the loop above.
                while (smallestSize >= 0.1f &&
                    countLines(text, smallestSize) >= computeMaxLines(smallestSize, maxTextHeight)
                ) {
                    smallestSize -= 0.05f
                }
                // Clamps the result when the last step went below 0.1.
                if (!(smallestSize >= 0.1f)) {
                    smallestSize = 0.1f
                }
                targetSize = smallestSize
            }

            if (targetSize != null) {
                setTextSizeIfChanged(targetSize)
            } else {
                targetSize = textSizeToAvailableLines.firstKey()
                setTextSizeIfChanged(targetSize)
                post(WaveRedrawTask(this, 2))
            }
        }
    }

    /**
     * Releasing the back key calls onKeyboardClose and consumes the event before the IME sees it;
     * the key-down event still goes to super.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onKeyboardClose.invoke()
            return true
        }

        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Every size change fires the callback, including the ones made by updateTextSize.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        onTextSizeChanged.invoke()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // A call from the superclass constructor runs before this class's field initializers,
        // while the map is still null, so the check is needed. A new typeface changes the font
        // metrics, so the line counts are rebuilt.
        if (textSizeToAvailableLines != null) {
            val maxTextHeight = maxTextHeight
            if (maxTextHeight != DEFAULT_FLAG) {
                textSizeToAvailableLines = buildTextSizeMap(maxTextHeight)
                updateTextSize()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = -1
    }
}
