/*
 * Callback that makes a thumbnail holder's selection radio button VISIBLE; GalleryAdapter hands it
 * to playAll when showing selection with animation.
 */
package app.gallery.ui

import android.view.View

class RadioVisibilityAction : Function0<Unit> {
    constructor(holder: GalleryAdapter.ThumbnailViewHolder) {
        this.holder = holder
    }

    private val holder: GalleryAdapter.ThumbnailViewHolder
    override fun invoke() {
        holder.containerViewBinding.selectedMark.visibility = View.VISIBLE
    }
}
