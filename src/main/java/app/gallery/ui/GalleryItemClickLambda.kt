/*
 * Forwards clicks to the holder's item callback, doing nothing when no item is bound.
 */
package app.gallery.ui

import android.view.View

internal class GalleryItemClickLambda(private val holder: GalleryAdapter.ThumbnailViewHolder) :
    (View) -> Unit {
    override fun invoke(view: View) {
        holder.boundItem?.let { holder.onItemClick(it) }
    }
}
