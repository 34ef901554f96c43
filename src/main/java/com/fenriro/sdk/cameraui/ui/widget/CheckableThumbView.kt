/*
 * Inflates a gallery thumbnail layout, binds its duration text and bordered image by hand, and
 * shows a resource's checked state as an image border. Styled attributes supply two scale values
 * and a padding that is applied as margins around the image. setResource resets the view to the
 * normal scale.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.misavia.learning.R
import app.ui.binding.ViewTextImageBinding
import app.camera.settings.CheckableSimpleGalleryResource
import app.view.setMargins

class CheckableThumbView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    val selectedScale: Float
    val normalScale: Float

    val checkableGalleryItemBinding: ViewTextImageBinding

    var effect: CheckableSimpleGalleryResource? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_checkable_gallery_item, this)

        // The image is looked up only when the duration view exists, and the exception names the
        // first view found missing.
        val durationView = ViewBindings.findChildViewById<TextView>(this, R.id.durationView)
        val thumbImageView = if (durationView != null) {
            ViewBindings.findChildViewById<BorderedImageView>(this, R.id.thumbImageView)
        } else {
            null
        }

        if (durationView == null || thumbImageView == null) {
            val missingId = if (durationView != null) {
                R.id.thumbImageView
            } else {
                R.id.durationView
            }

            throw NullPointerException(
                "Missing required view with ID: ${resources.getResourceName(missingId)}"
            )
        }

        checkableGalleryItemBinding =
            ViewTextImageBinding(this, durationView, thumbImageView)

        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CheckableEffectView)
        // These read indexes 10 and 11 of the checkable item attributes, defaulting to 1.2 and 1.0
        // when unset.
        selectedScale = styledAttrs.getFloat(10, 1.2f)
        normalScale = styledAttrs.getFloat(11, 1.0f)

        // Attribute index 5 gives one offset, applied as a margin on all four sides of the image;
        // it is 0 when unset.
        val paddingDim = styledAttrs.getDimensionPixelOffset(5, 0)

        thumbImageView.setMargins(
            paddingDim,
            paddingDim,
            paddingDim,
            paddingDim,
        )
        // Recycled only after every attribute read, since the array cannot be read once it is
        // recycled.
        styledAttrs.recycle()

        // Lets children draw past this layout's bounds.
        clipChildren = false
    }

    fun setResource(
        newEffect: CheckableSimpleGalleryResource
    ) {
        effect = newEffect

        checkableGalleryItemBinding.imageView.run {
            drawBorder = newEffect.checked
        }

        // Scale is reset to normalScale whatever the checked state; selectedScale is not applied
        // here.
        normalScale.also {
            scaleX = it
            scaleY = it
        }
    }
}
