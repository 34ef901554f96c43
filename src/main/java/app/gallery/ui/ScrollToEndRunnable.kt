/*
 * Runnable that, only when scrollToEnd is set, scrolls recyclerView to newList's last index, e.g.
 * 5 items give position 4; the list is captured when the runnable is built.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView
import app.gallery.resource.GalleryResource

class ScrollToEndRunnable : Runnable {

    val scrollToEnd: Boolean
    val recyclerView: RecyclerView
    val newList: ArrayList<GalleryResource>

    constructor(scrollToEnd: Boolean, recyclerView: RecyclerView, newList: ArrayList<GalleryResource>) {
        this.scrollToEnd = scrollToEnd
        this.recyclerView = recyclerView
        this.newList = newList
    }

    override fun run() {
        if (scrollToEnd) {
            recyclerView.scrollToPosition(newList.size - 1)
        }
    }
}
