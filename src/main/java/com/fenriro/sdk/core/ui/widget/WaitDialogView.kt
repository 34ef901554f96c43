/*
 * Inflates the wait-dialog layout into this frame, checks that its blur and image children exist,
 * and wraps them in a binding that callers reach through the public field. Setting visibility to
 * GONE clears the image's bitmap before the change is passed on.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.core.ui.widget.blur.BlurView
import com.misavia.learning.R
import binding2.BlurBinding
import app.background.ImageLoader

class WaitDialogView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    val binding: BlurBinding

    private var imageLoader: ImageLoader? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_wait_dialog, this)
        // Id of the child that is looked up next, reported when it is missing
        var missingId = R.id.waitDialogBlurView
        val blurView: BlurView? = ViewBindings.findChildViewById(this, R.id.waitDialogBlurView)
        var imageView: AppCompatImageView? = null
        // The image is looked up only after the blur view is found, so missingId names whichever
        // lookup failed first.
        if (blurView != null) {
            missingId = R.id.waitDialogImageView
            imageView = ViewBindings.findChildViewById(this, R.id.waitDialogImageView)
        }
        if (blurView == null || imageView == null) {
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId))
        }
        binding = BlurBinding(this, blurView, imageView)
        // A clickable view consumes the touches it receives, so taps on the overlay do not reach
        // the views beneath it.
        isClickable = true
        isFocusable = true
    }

    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            binding.imageView.setImageBitmap(null)
        }
        super.setVisibility(visibility)
    }
}
