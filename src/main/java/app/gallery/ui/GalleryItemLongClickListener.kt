/*
 * Long-click handler that passes the holder's root container view and bound item to its callback.
 */
package app.gallery.ui

import android.view.View

internal class GalleryItemLongClickListener(private val holder: GalleryAdapter.ThumbnailViewHolder) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val item = holder.boundItem
        if (item != null) {
            val view = holder.containerViewBinding.root
            holder.onItemLongClick(view, item)
        }
        // Reports the long click as handled even when no item is bound.
        return true
    }
}
