/*
 * Makes a thumbnail's selection mark INVISIBLE, so the mark keeps its layout space.
 */
package app.gallery.ui

import android.view.View

class HideRadioButton(private val holder: GalleryAdapter.ThumbnailViewHolder) : () -> Unit {
    override fun invoke() {
        holder.containerViewBinding.selectedMark.visibility = View.INVISIBLE
    }
}
