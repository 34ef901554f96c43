package app.editor3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.binding.ImageOverlayBinding
import androidx.viewbinding.ViewBindings
import com.misavia.learning.R

/**
 * View that renders the icon of a transition.
 * Uses ImageOverlayBinding for view binding.
 */
class TransitionIconView(
    context: Context
) : FrameLayout(context, null, 0) {

    private val binding: ImageOverlayBinding
    init {
        // Inflate the layout for this view
        LayoutInflater.from(context).inflate(R.layout.view_transition_icon, this)
        // Fails at construction, naming the missing id, if the layout lacks the icon ImageView.
        val view = ViewBindings.findChildViewById<ImageView>(this, R.id.transitionIconView)
        if (view == null) {
            val resourceName = resources.getResourceName(R.id.transitionIconView)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = ImageOverlayBinding(this, view)
    }

    /**
     * Updates the transition icon with the provided resource ID.
     */
    fun setIcon(iconResId: Int) {
        binding.imageView.setImageResource(iconResId)
        // The tag keeps the resource id so the current icon can be read back from the view.
        binding.imageView.tag = iconResId
    }

    fun setIconSize(sizePx: Int) {
        val imageView = binding.imageView
        // The cast throws if the image has no layout params. Reassigning them makes the new size
        // take effect.
        val params = imageView.layoutParams as ViewGroup.LayoutParams
        params.width = sizePx
        params.height = sizePx
        imageView.layoutParams = params
    }
}
