/*
 * Draws a text bubble with a downward pointer and places it over an anchor view inside the
 * window's content frame. TooltipFactory.show creates the bubble, attaches it to
 * android.R.id.content and records the anchor. pointTo then moves it so the pointer tip lands on a
 * point given in anchor coordinates, clamping the bubble to the screen width and shifting the
 * pointer to make up the difference. The outline path is rebuilt whenever the size or the pointer
 * offset changes, and onDraw paints it under the text. detach removes the bubble from its host and
 * forgets the anchor.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.resolveColor
import mathutil.MathUtils
import app.state.events.StateHandlerAware

class TooltipView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatTextView(context, attrs, defStyleAttr),
    StateHandlerAware {
    private val density = context.resources.displayMetrics.density

    /**
     * In the layout editor a new StateHandler is created instead of looking one up in the view
     * context.
     */
    @Suppress("LeakingThis")
    override var stateHandler: StateHandler =
        if (!isInEditMode) StateHandler.findInViewContext(context) else StateHandler(context)

    /**
     * thumbX is the clamped bubble centre in anchor coordinates. offsetThumbX is how far the
     * requested point lies from that centre, and it moves the pointer sideways.
     */
    private var thumbX = 0F
    private var thumbY = 0F
    private var offsetThumbX = 0F

    private val path = Path()
    private val paint = Paint()

    private val anchorLocation = IntArray(2)
    private val ownLocation = IntArray(2)
    private val screenMaxPos = IntArray(2)

    init {
        paint.isAntiAlias = true
        paint.color = context.resolveColor(R.attr.imgly_tooltip_background_color)

        setWillNotDraw(false)

        // This gives 10 dp of padding at the sides and 5 dp at the top. The 15 dp bottom padding
        // leaves room for the 10 dp pointer strip below the text.
        val wantedPadding = (density * 5)
        setPadding(
            MathUtils.roundToInt(wantedPadding * 2),
            MathUtils.roundToInt(wantedPadding),
            MathUtils.roundToInt(wantedPadding * 2),
            MathUtils.roundToInt(density * 15)
        )
        setTextColor(context.resolveColor(R.attr.imgly_text_on_image_color))
    }

    private fun getScreenMaxPos(): IntArray {
        val widthPixels = context.resources.displayMetrics.widthPixels
        screenMaxPos[0] = widthPixels
        screenMaxPos[1] = context.resources.displayMetrics.heightPixels

        return screenMaxPos
    }

    fun pointTo(x: Float, y: Float) {
        // With no anchorView, the previously stored anchor location is used, which is 0,0 until an
        // anchor has been measured.
        anchorView?.getLocationOnScreen(anchorLocation)
        getLocationOnScreen(ownLocation)
        // The clamp bounds keep the bubble on screen. For example, with a width of 200, the anchor
        // at screen x 50 and a screen width of 1080, x may range from 50 to 930. A request of x =
        // 20 then gives thumbX 50 and a pointer offset of -30.
        val min = width / 2F - anchorLocation[0]
        val max = getScreenMaxPos()[0] - width / 2F - anchorLocation[0]

        thumbX = x.coerceIn(min, max)

        thumbY = y

        setOffsetThumbX(x - thumbX)

        // The view's x minus its screen x gives the parent's screen offset. Adding the anchor's
        // screen position therefore yields the anchor's origin in parent coordinates.
        val ownX = this.x - ownLocation[0] + anchorLocation[0]
        val ownY = this.y - ownLocation[1] + anchorLocation[1]

        // Centres the bubble on thumbX and puts its bottom edge, where the pointer tip is drawn,
        // at y.
        translationX = thumbX + ownX - width / 2F
        translationY = y + ownY - height
    }

    /**
     * Removing the view from its old host first keeps it in at most one group. Passing null only
     * detaches it.
     */
    private fun setHangIn(g: ViewGroup?) {
        hostGroup?.removeView(this)
        hostGroup = g
        g?.addView(
            this,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The path is drawn before the text so the text sits on top of the bubble background.
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }

    /**
     * The outline is a rectangle whose bottom 10 dp are cut away except for a triangle 20 dp wide
     * with its tip at the bottom edge under cx. The triangle's base corners are clamped to the
     * view width, but the tip is not.
     */
    @Synchronized
    fun updatePath() {
        val density = density
        val w = width.toFloat()
        val h = height.toFloat()

        val p = density * 10F
        val cx = offsetThumbX + w / 2

        path.reset()
        path.moveTo(0F, 0F)
        path.lineTo(w, 0F)
        path.lineTo(w, h - p)
        path.lineTo((cx + density * 10).coerceIn(0F, w), h - p)
        path.lineTo(cx, h)
        path.lineTo((cx - density * 10).coerceIn(0F, w), h - p)
        path.lineTo(0F, h - p)

        path.lineTo(0F, 0F)
        path.close()
    }

    var hostGroup: ViewGroup? = null
    var anchorView: View? = null

    class TooltipFactory {
        companion object {
            /**
             * Attaches to the root content frame found from the anchor, so the anchor must already
             * be in a window. A null text becomes empty. defaultIndex passes 0 as defStyleAttr, so
             * no default style attribute is applied.
             */
            fun show(anchor: View, textString: String?): TooltipView {
                val content = anchor.rootView.findViewById<ViewGroup>(
                    android.R.id.content
                )
                val tooltipView = TooltipView(anchor.context, null, defaultIndex)
                tooltipView.text = textString ?: ""
                tooltipView.attachTo(content)
                tooltipView.anchorView = anchor
                return tooltipView
            }
        }
    }

    fun detach() {
        setHangIn(null)
        anchorView = null
    }

    private fun setOffsetThumbX(offsetThumbX: Float) {
        // Skips the path rebuild and the redraw when the offset has not changed.
        if (offsetThumbX != this.offsetThumbX) {

            this.offsetThumbX = offsetThumbX
            updatePath()
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path depends on the width and height, so it is rebuilt on every resize.
        updatePath()
    }


    companion object {
        fun TooltipView.attachTo(
            g: ViewGroup?
        ) {
            setHangIn(g)
        }

        private const val defaultIndex = 0
    }
}
