/*
 * Builds a square, focusable record button from two centred image layers. The lower layer is an
 * icon read from the RecordButtonView styleable. The upper layer is an inner image whose drawable
 * setInnerViewState switches between a video icon and a photo-capture drawable.
 * runDrawableAnimation then plays that drawable and attaches start and end actions to it.
 */
package app.recordbutton

import android.content.Context
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.misavia.learning.R

/**
 * DEFAULT_MODE, which is 0, is passed as defStyleAttr, so no theme attribute supplies default
 * styling.
 */
internal class RecordButtonView constructor(context: Context) : FrameLayout(context, null, DEFAULT_MODE) {

    /**
     * This is the top layer, and it is public so callers can hand it to runDrawableAnimation.
     */
    val innerImage: AppCompatImageView

    init {
        isFocusable = true
        isClickable = true

        // No AttributeSet is passed, so the values come only from the current theme.
        val array = context.obtainStyledAttributes(null, R.styleable.RecordButtonView)
        // Attribute index 1 holds the button size.
        val buttonSize = array.getDimensionPixelSize(1, 0)
        // If the size attribute is missing, it reads as 0 and the button gets zero width and
        // height.
        layoutParams = ViewGroup.LayoutParams(buttonSize, buttonSize)

        // Attribute index 0 holds the default icon.
        val defaultIcon = array.getResourceId(
            0, R.drawable.ic_default
        )
        // Both values are already copied into locals, so the array can be recycled here.
        array.recycle()

        innerImage = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.ic_rec_btn_video_recording)
        }

        val defaultImage = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            setImageResource(defaultIcon)
        }

        addView(defaultImage)
        // It is added last so that it draws above the default icon.
        addView(innerImage)
    }

    fun setInnerViewState(videoMode: Boolean) {
        if (videoMode) {
            innerImage.setImageResource(R.drawable.ic_rec_btn_video_recording)
        } else {
            innerImage.setImageResource(R.drawable.anim_rec_btn_photo_capturing)
        }
    }

    /**
     * Starts the animated drawable of the image, calling the actions when the animation starts and ends.
     */
    fun runDrawableAnimation(
        imageView: AppCompatImageView,
        actionStart: () -> Unit = NoOpAction,
        actionEnd: () -> Unit = NoOpCallback
    ) {
        // An animation starts only when the drawable is one of these two animated vector types;
        // otherwise nothing happens and neither action runs.
        when (val drawable = imageView.drawable) {
            is AnimatedVectorDrawableCompat -> {
                // Clearing first stops callbacks from earlier calls from firing again on a
                // restart.
                drawable.clearAnimationCallbacks()
                drawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {

                    override fun onAnimationEnd(animated: Drawable) {
                        actionEnd.invoke()
                        // Removing the callback once the animation ends makes each registration
                        // fire only once.
                        drawable.clearAnimationCallbacks()
                    }

                    override fun onAnimationStart(animated: Drawable) {
                        actionStart.invoke()
                    }
                })
                drawable.start()
            }
            is AnimatedVectorDrawable -> {
                // The platform drawable follows the same single-use callback pattern as the compat
                // branch.
                drawable.clearAnimationCallbacks()
                drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(animated: Drawable?) {
                        super.onAnimationEnd(drawable)
                        actionEnd.invoke()
                        (drawable as AnimatedVectorDrawable).clearAnimationCallbacks()
                    }

                    override fun onAnimationStart(animated: Drawable?) {
                        super.onAnimationStart(drawable)
                        actionStart.invoke()
                    }
                })
                drawable.start()
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
