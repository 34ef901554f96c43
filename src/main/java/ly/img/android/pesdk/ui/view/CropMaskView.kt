/*
 * Draws a centred circle as a filled disc inside a thin outline, coloured from the same kind of
 * XML colour state lists as the aspect preview. The colours are resolved in the constructor and
 * again on each drawable state change, and onDraw reads them.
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
import com.misavia.learning.R

class CropMaskView
/**
 * Constructor
 */
constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    private var strokeColor: Int = 0
    private var fillColor: Int = 0

    internal var strokeColorStateList: ColorStateList? = null
    internal var fillColorStateList: ColorStateList? = null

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

        // The outline width is half a density-independent pixel, and the fill radius is reduced by
        // the same amount so the disc ends where the outline begins.
        val px = 0.5f * density

        val cx = width / 2f
        val cy = height / 2f
        // The radius is 65 % of the horizontal half-width left after the largest of left, top and
        // bottom padding: width 100 with padding 10 gives (50 - 10) * 0.65 = 26.
        val radius = (cx - Math.max(paddingLeft, Math.max(paddingTop, paddingBottom)) * 1f) * 0.65f

        // At density 2 the fill radius is 26 - 1 = 25, and the 1 px outline is drawn at 26.
        canvas?.drawCircle(cx, cy, radius - px, paint)

        paint.apply {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = px
        }

        canvas?.drawCircle(cx, cy, radius, paint)
    }
}
