/*
 * Builds a tile that shows an effect's image, title, download button and progress indicator,
 * inflating its layout and binding those four children during construction. Styled attributes read
 * once in the constructor set the image corner radius, border, download icon, title visibility and
 * two scale values. setEffect later stores an Effect and shows its title, and resetScale animates
 * the image back to the normal scale. A touch listener that receives this view is attached at the
 * end of construction.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.misavia.learning.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.binding.ActionableEffectViewBinding
import app.editor3.ActionableEffectCallback
import app.editor3.EffectAnimatorListener
import app.editor3.EffectTouchListener
import app.editor3.ViewRunnable

internal class ActionableEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Property initializers run before the init block, so this listener receives the view while
     * binding is still unassigned.
     */
    val gestureHandler = EffectAnimatorListener(this)

    val binding: ActionableEffectViewBinding
    var callback: ActionableEffectCallback? = null

    /**
     * Stays null until setEffect is first called.
     */
    internal var effect: Effect? = null

    internal val pressedScale: Float
    private val normalScale: Float

    /**
     * Only the title view changes; the image and download views keep whatever they show.
     */
    fun setEffect(newEffect: Effect) {
        this.effect = newEffect
        binding.effectTitleView.text = newEffect.title
    }

    init {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is where findChildViewById looks for them.
        LayoutInflater.from(context).inflate(R.layout.view_actionable_effect, this)
        // If any required child is missing, construction fails with a NullPointerException naming
        // its resource.
        val downloadingAnimationView =
            ViewBindings.findChildViewById<CircularProgressIndicator>(this, R.id.downloadingAnimationView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.downloadingAnimationView)
                )
        val effectDownloadBtn = ViewBindings.findChildViewById<ImageView>(this, R.id.effectDownloadBtn)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.effectDownloadBtn)
            )
        val effectImageView = ViewBindings.findChildViewById<BorderedImageView>(this, R.id.effectImageView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.effectImageView)
            )
        val effectTitleView = ViewBindings.findChildViewById<TextView>(this, R.id.effectTitleView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.effectTitleView)
            )
        binding = ActionableEffectViewBinding(
            this,
            downloadingAnimationView,
            effectDownloadBtn,
            effectImageView,
            effectTitleView
        )

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.actionableEffectAttrs)
        val cornerRadius = typedArray.getDimension(1, 0f)
        val showTags = typedArray.getBoolean(5, true)

        // When the attributes are absent, the two scales default to 1.2 and 1.0.
        pressedScale = typedArray.getFloat(3, 1.2f)
        normalScale = typedArray.getFloat(4, 1.0f)
        binding.effectImageView.setCornerRadius(cornerRadius)
        // GONE also removes the title from the layout, so it takes no space.
        binding.effectTitleView.visibility = if (showTags) VISIBLE else GONE
        // When no border resource is given, DEFAULT_FLAG (0) is passed on instead.
        binding.effectImageView.setBorderDrawable(
            typedArray.getResourceId(
                0,
                DEFAULT_FLAG
            )
        )
        binding.effectDownloadBtn.setImageResource(
            typedArray.getResourceId(
                2,
                R.drawable.ic_default
            )
        )
        // Recycled only after the last attribute read, because a recycled TypedArray must not be
        // read.
        typedArray.recycle()
        // A child scaled above 1.0, such as the image at the default 1.2, can then draw past this
        // view's bounds without being clipped.
        setClipChildren(false)
        setOnTouchListener(EffectTouchListener(this))
    }

    /**
     * Runs a 200 ms animation of the image back to normalScale on both axes. setListener(null)
     * drops any listener left on the image's animator, so only the end action below runs when the
     * animation finishes.
     */
    fun resetScale() {
        binding.effectImageView.animate().apply {
            clearAnimation()
            scaleX(normalScale)
            scaleY(normalScale)
            duration = 200
            setListener(null)
            withEndAction(
                ViewRunnable(
                    this@ActionableEffectView,
                    DEFAULT_FLAG
                )
            )
        }.start()
    }
}
