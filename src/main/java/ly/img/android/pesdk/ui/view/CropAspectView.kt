/*
 * Draws a rectangle of a given aspect ratio inside the view's padded area, as a filled body with a
 * thin outline, both coloured from colour state lists read from XML. The constructor reads the two
 * lists from the CropView styleable and resolves them once against the current drawable state.
 * drawableStateChanged resolves them again on every state change, and onDraw paints with the
 * colours last resolved. Setting aspect triggers a redraw. Each rectangle comes from a pool
 * through obtainFitted and is recycled right after it is drawn, so neither may be kept past
 * onDraw.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import geometry.PooledRect
import com.misavia.learning.R

class CropAspectView
/**
 * Constructor
 */
constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    // These hold the last resolved colours, and getColorForState falls back to them, so a state
    // the list does not match keeps the previous colour instead of resetting it.
    private var strokeColor: Int = 0
    private var fillColor: Int = 0

    internal var strokeColorStateList: ColorStateList? = null
    internal var fillColorStateList: ColorStateList? = null

    /**
     * The aspect ratio of the drawn rect
     */
    var aspect = 0f
        set(aspectAsset) {
            field = aspectAsset
            invalidate()
        }


    /**
     * The current device screen density
     *
     * @see android.util.DisplayMetrics.density
     */
    private val density = resources.displayMetrics.density


    /**
     * The view paint object
     */
    val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    init {

        // this view draws its own content
        setWillNotDraw(false)

        // load some typed values from xml
        val values = context.theme.obtainStyledAttributes(attrs, R.styleable.CropView, 0, 0)
        val outValue = TypedValue()

        // Styleable index 1 supplies the outline list and index 0 the fill list; a missing
        // attribute leaves its list null and its colour at 0.
        if (values.getValue(1, outValue)) {
            strokeColorStateList = ResourcesCompat.getColorStateList(resources, outValue.resourceId, context.theme)
        }
        if (values.getValue(0, outValue)) {
            fillColorStateList = ResourcesCompat.getColorStateList(resources, outValue.resourceId, context.theme)
        }
        values.recycle()

        // enforce update the color
        drawableStateChanged()
    }

    public override fun drawableStateChanged() {
        super.drawableStateChanged()

        val drawableState = drawableState

        // if possible update the color of the view
        strokeColorStateList?.let {
            strokeColor = it.getColorForState(drawableState, strokeColor)
        }

        fillColorStateList?.let {
            fillColor = it.getColorForState(drawableState, fillColor)
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.apply {
            color = fillColor
            style = Paint.Style.FILL
            strokeWidth = 0f
        }

        // The border is half a density-independent pixel, for example 1 px at density 2; it is
        // both the outline width and the amount the fill is shrunk so that the fill sits inside
        // the outline.
        val border = 0.5f * density
        var rect = obtainFitted(
                aspect.toDouble(),
                1.0,
                width - paddingLeft.toDouble() - paddingRight - border,
                height - paddingTop.toDouble() - paddingBottom - border)
        // Flooring keeps the fill on whole pixels: paddingLeft 4 with border 1 gives floor(4.5) =
        // 4.
        rect.offset(Math.floor(paddingLeft + border / 2.0).toFloat(), Math.floor(paddingTop + border / 2.0).toFloat())
        canvas?.drawRect(rect, paint)
        rect.recycle()

        paint.apply {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = border
        }

        rect = obtainFitted(
                aspect.toDouble(),
                1.0,
                width - paddingLeft.toDouble() - paddingRight,
                height - paddingTop.toDouble() - paddingBottom)
        rect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        canvas?.drawRect(rect, paint)
        rect.recycle()
    }
}

/** The rect of the source's aspect fitted into the target size, from the sizes as doubles. */
private fun obtainFitted(sourceWidth: Double, sourceHeight: Double, targetWidth: Double, targetHeight: Double) =
    PooledRect.obtainFitted(sourceWidth.toFloat(), sourceHeight.toFloat(), targetWidth.toFloat(), targetHeight.toFloat())
