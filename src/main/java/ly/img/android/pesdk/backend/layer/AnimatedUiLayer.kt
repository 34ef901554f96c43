package ly.img.android.pesdk.backend.layer

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import ly.img.android.pesdk.backend.layer.base.ShapeLayer
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchEvent

/**
 * The focus tool's guide: while the tool is open it draws over the image the area that
 * [FocusSettings] keeps sharp, a pair of circles in the radial mode and a pair of bands across the
 * focus angle in the linear and mirrored modes.
 */
class AnimatedUiLayer(stateHandler: StateHandler) : ShapeLayer(stateHandler) {

    @JvmField
    val focusSettings: FocusSettings = stateHandler.getStateModel(FocusSettings::class.java)

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * uiDensity
        color = Color.WHITE
        isAntiAlias = true
    }

    /** How far the guide shows, from 1 (fully) to 0 (faded out). */
    var animationProgress = 1f

    private val fadeOut: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            startDelay = 1000
            duration = 300
            addUpdateListener(AnimationUpdateListener(this@AnimatedUiLayer))
        }
    }

    /**
     * Shows the guide for the settings as they are now; with [fade] it fades out again after a
     * moment, as after a drag or a change of the radius.
     */
    fun refreshFocus(fade: Boolean) {
        fadeOut.cancel()
        animationProgress = 1f
        if (fade) {
            fadeOut.start()
        }
        postInvalidateUi()
    }

    override fun onDrawUI(canvas: Canvas) {
        val mode = focusSettings.focusMode
        if (!isEnabled || animationProgress == 0f || mode == FocusSettings.FocusMode.NO_FOCUS || mode == FocusSettings.FocusMode.GAUSSIAN) {
            return
        }
        val rect = showState.transformedRect
        val size = maxOf(rect.width(), rect.height())
        val x = rect.left + focusSettings.focusX.toFloat() * rect.width()
        val y = rect.top + focusSettings.focusY.toFloat() * rect.height()
        rect.recycle()
        paint.alpha = (255 * animationProgress).toInt()
        val inner = focusSettings.getFocusInnerRadius().toFloat() * size
        val outer = focusSettings.getFocusOuterRadius().toFloat() * size
        if (mode == FocusSettings.FocusMode.RADIAL) {
            canvas.drawCircle(x, y, inner, paint)
            canvas.drawCircle(x, y, outer, paint)
        } else {
            // The bands run along the focus angle, at the inner and outer radius on either side of
            // the centre, as long as the image's longer side.
            canvas.save()
            canvas.rotate(focusSettings.focusAngle, x, y)
            for (distance in floatArrayOf(-outer, -inner, inner, outer)) {
                canvas.drawLine(x - size, y + distance, x + size, y + distance, paint)
            }
            canvas.restore()
        }
    }

    override fun setImageRect(rect: Rect) {
        postInvalidateUi()
    }

    override fun isRelativeToCrop(): Boolean = false

    override fun doRespondOnClick(event: TouchEvent): Boolean = false
}
