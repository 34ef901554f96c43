/*
 * Draws a circular radio button. When unchecked it shows an uncheckedColor disc; when checked it
 * shows a checkedColor disc with serialNumber centred inside. All radii come from the view width,
 * and a shadow is added only when shadowColor differs from Color.TRANSPARENT. animateChecked flips
 * checked and runs a 250 ms animator on ringRadius, keeping animating set until it ends. onDraw
 * reads these fields on each redraw and picks either the hole-and-ring frame or the static disc.
 * Colours, the shadow flag and the font are read once from XML in init.
 */
package com.fenriro.sdk.gallery.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.misavia.learning.R

import logging.LoggerHolder

/**
 * Circle radio button with a serial number inside
 */
internal class RadioButtonWithNumber @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs, 0) {

    /**
     * Colour of the checked disc and of the fill revealed while checking. An XML attribute in init
     * overrides this resource default.
     */
    @ColorInt
    private var checkedColor = ContextCompat.getColor(context, R.color.neutralLight)

    @ColorInt
    private var uncheckedColor = ContextCompat.getColor(context, R.color.transparent)

    @ColorInt
    private var strokeColor = ContextCompat.getColor(context, R.color.white)

    @ColorInt
    private var ringColor = ContextCompat.getColor(context, R.color.white)

    @ColorInt
    private var shadowColor = ContextCompat.getColor(context, R.color.transparent)
    /**
     * Font for serialNumber, or null if the font resource cannot be loaded. textPaint copies it
     * once, on first use.
     */
    private var typeface: Typeface? = Typeface.DEFAULT

    /**
     * Set only from XML. When true, a checked button keeps the inner radius and its shadowed
     * outline instead of filling out to circleRadius.
     */
    private val showShadowWhenChecked: Boolean

    /**
     * Text value in the center of a circle (serial number).
     */
    var serialNumber: String = ""
    /**
     * Radius of the hole drawn while animating. animateChecked moves it between innerCircleRadius
     * and 0.
     */
    private var ringRadius = 0f
    var checked = false
    /**
     * True from the start of an animation until onAnimationEnd. onDraw draws the hole and ring
     * only while it is set.
     */
    private var animating = false

    private val textBounds = Rect()

    /**
     * SRC replaces the pixels beneath the disc instead of blending with them. clearPaint's CLEAR
     * mode makes every covered pixel transparent.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        style = Paint.Style.FILL
    }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /**
     * Example with width 100: without a shadow, circleRadius is 50, innerCircleRadius 46 and
     * shadowRadius 0. With a shadow, they are 48, 44 and 4.
     */
    private val circleRadius: Float
        get() = if (applyShadow) (width / 2f) - (shadowRadius / 2f) else width / 2f

    private val innerCircleRadius: Float
        get() = if (applyShadow) (width / 2f) * INNER_RADIUS - (shadowRadius / 2f) else (width / 2f) * INNER_RADIUS

    private val shadowRadius: Float
        get() = if (applyShadow) (width / 2f) - (width / 2f) * INNER_RADIUS else 0f

    private val horizontalCenter: Float
        get() = width / 2f


    private val verticalCenter: Float
        get() = height / 2f

    /**
     * A transparent disc that carries the outline's shadow layer. Its strokeWidth stays at Paint's
     * default of 0, so the half-stroke terms in onDraw add nothing.
     */
    private val circlePaint: Lazy<Paint> = lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.TRANSPARENT
            isDither = true
        }
    }

    private val textPaint: Lazy<TextPaint> = lazy(LazyThreadSafetyMode.NONE) {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = resources.getDimension(R.dimen.radio_button_text_size)
            isLinearText = true
            color = Color.WHITE
            typeface = this@RadioButtonWithNumber.typeface
        }
    }

    init {
        // Each attribute falls back to the field's current value, except selectionRingColor, which
        // falls back to white, and showShadowWhenChecked, which falls back to false.
        with(context.obtainStyledAttributes(attrs, R.styleable.RadioButtonWithNumber)) {
            checkedColor = getColor(R.styleable.RadioButtonWithNumber_checkedColor, checkedColor)
            uncheckedColor =
                getColor(R.styleable.RadioButtonWithNumber_uncheckedColor, uncheckedColor)
            strokeColor = getColor(R.styleable.RadioButtonWithNumber_strokeColor, strokeColor)
            showShadowWhenChecked =
                getBoolean(R.styleable.RadioButtonWithNumber_showShadowWhenChecked, false)
            val fontId =
                getResourceId(R.styleable.RadioButtonWithNumber_serialNumberFont, -1)
            // getResourceId returns the -1 default when the attribute is absent, so only a
            // positive id is loaded.
            if (fontId > DEFAULT_ZERO) {
                typeface = try {
                    ResourcesCompat.getFont(context, fontId)
                } catch (e: Resources.NotFoundException) {
                    Log.w("CoreContextEx", "Cannot get font resource", e)
                    LoggerHolder.logger?.warn("CoreContextEx", "Cannot get font resource")
                    null
                }
            }
            ringColor = getColor(R.styleable.RadioButtonWithNumber_selectionRingColor, Color.WHITE)
            shadowColor = getColor(R.styleable.RadioButtonWithNumber_shadowColor, shadowColor)

            recycle()
        }

        // Draws through a software layer. Hardware rendering only honours setShadowLayer on
        // non-text shapes from API 28, and the layer keeps the CLEAR hole within this view's own
        // pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Starts in the unchecked look. ringPaint keeps uncheckedColor permanently, so the ring
        // drawn in the hole matches the unchecked fill.
        fillPaint.color = uncheckedColor
        fillPaint.isDither = true
        ringPaint.color = uncheckedColor
    }

    /**
     * Set checked state.
     *
     * If new state is `true` the circle shrinks and text with serial number appears inside it.
     * When the state is `false` the circle reverts its size to the disabled state.
     */
    fun animateChecked(isChecked: Boolean) {
        // If the state is unchanged, nothing animates and the view only redraws, which also shows
        // a changed serialNumber.
        if (checked != isChecked) {
            checked = isChecked
            if (isChecked) {
                animating = true
                // When checking, the hole shrinks from the current innerCircleRadius to 0,
                // uncovering the checked fill. With width 100 and no shadow it starts at 46.
                val animator =
                    ValueAnimator.ofFloat(innerCircleRadius, 0f).apply {
                        duration = 250L
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { animation ->
                            ringRadius = animation.animatedValue as Float
                            invalidate()
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) = Unit

                            // Clearing animating makes the next onDraw fall back to the static
                            // disc with its shadow.
                            override fun onAnimationEnd(animation: Animator) {
                                animating = false
                                invalidate()
                            }

                            override fun onAnimationCancel(animation: Animator) = Unit

                            override fun onAnimationStart(animation: Animator) = Unit
                        })
                    }
                animator.start()
            } else {
                animating = true
                // When unchecking, the hole grows from 0 to innerCircleRadius and covers the fill
                // with uncheckedColor.
                val animator = ValueAnimator.ofFloat(0f, innerCircleRadius).apply {
                    duration = 250L
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { animator ->
                        ringRadius = animator.animatedValue as Float
                        invalidate()
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            animating = false
                            invalidate()
                        }

                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationStart(animation: Animator) = Unit
                    })
                }
                animator.start()
            }
        } else {
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val isChecked = checked
        val shadowColor = shadowColor
        val showShadowWhenChecked = showShadowWhenChecked

        // The shadowed outline is drawn when unchecked, or when checked with showShadowWhenChecked
        // set.
        if ((isChecked && showShadowWhenChecked) || !isChecked) {
            // draw stroke of radio button
            if (applyShadow) {
                circlePaint.value.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
            }
            canvas.drawCircle(
                horizontalCenter,
                verticalCenter,
                innerCircleRadius + circlePaint.value.strokeWidth / 2,
                circlePaint.value
            )
        }

        // A checked button without showShadowWhenChecked fills out to circleRadius; every other
        // case uses innerCircleRadius.
        var circleRadius =
            if (isChecked && !showShadowWhenChecked) circleRadius else innerCircleRadius

        val isAnimating = animating
        val checkedColor = checkedColor
        val fillPaint = fillPaint
        if (isAnimating) {
            // While unchecking, the fill keeps the colour it last had and loses its shadow.
            if (checked) {
                fillPaint.color = checkedColor
            } else {
                fillPaint.clearShadowLayer()
            }
            // The order is fixed: fill, clear the hole, then repaint the hole with ringPaint.
            // Example with width 100, no shadow, checking: fill 50 and hole 46, so a checked band
            // 4 wide shows first.
            canvas.drawCircle(horizontalCenter, verticalCenter, circleRadius, fillPaint)
            canvas.drawCircle(horizontalCenter, verticalCenter, ringRadius, clearPaint)
            canvas.drawCircle(horizontalCenter, verticalCenter, ringRadius, ringPaint)
        } else {
            fillPaint.color = if (!isChecked) uncheckedColor else checkedColor
            if (applyShadow) {
                fillPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor)
                circleRadius -= circlePaint.value.strokeWidth / 2
            }
            canvas.drawCircle(
                horizontalCenter,
                verticalCenter,
                circleRadius,
                fillPaint
            )
        }

        if (isChecked) {
            val textPaint = textPaint.value
            val textValue = serialNumber
            textPaint.getTextBounds(textValue, 0, textValue.length, textBounds)
            // Centres the glyph bounds rather than the pen position. Bounds left 2 and width 20
            // give x = cx - 12; top -30 and bottom 0 give y = cy + 15.
            val x: Float = horizontalCenter - textBounds.width() / 2f - textBounds.left
            val y: Float = verticalCenter + textBounds.height() / 2f - textBounds.bottom

            canvas.drawText(
                textValue,
                x,
                y,
                textPaint
            )
        }
    }

    /**
     * Compares the whole colour value with 0, so any other shadowColor enables the shadow geometry
     * and shadow layers.
     */
    private val applyShadow: Boolean
        get() = (shadowColor != Color.TRANSPARENT)

    private companion object {
        // Fraction of the half-width used for the inner disc and as the hole's starting radius.
        const val INNER_RADIUS = 0.92f
        private const val DEFAULT_ZERO = 0
    }
}
