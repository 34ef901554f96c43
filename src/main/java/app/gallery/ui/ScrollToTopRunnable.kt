/*
 * When built with scroll true, snaps the gallery grid to item 0 with zero offset; otherwise, or
 * when the layout manager isn't a GridLayoutManager, it does nothing.
 */
package app.gallery.ui

import androidx.recyclerview.widget.GridLayoutManager

internal class ScrollToTopRunnable(
    private val scroll: Boolean,
    val owner: GalleryFragment
) : Runnable {

    override fun run() {
        if (scroll) {
            val layoutManager = owner.binding.galleryRecyclerView.layoutManager
            (layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
        }
    }
}
