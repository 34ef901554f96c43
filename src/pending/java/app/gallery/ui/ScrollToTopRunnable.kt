package app.gallery.ui

import androidx.recyclerview.widget.GridLayoutManager

class ScrollToTopRunnable(
    private val scroll: Boolean,
    val owner: GalleryFragment
) : Runnable {

    override fun run() {
        // Does nothing when scroll is false or the layout manager is not a GridLayoutManager.
        if (scroll) {
            val layoutManager = owner.binding.recyclerView.layoutManager
            (layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(0, 0)
        }
    }
}
