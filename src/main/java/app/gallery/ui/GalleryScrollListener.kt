/*
 * Asks the view model to validate the resources on screen whenever the grid's scroll state changes
 * to idle or settling. It remembers the last state, so repeated reports of the same state are
 * ignored. Validation is skipped when either visible bound is NO_POSITION.
 */
package app.gallery.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class GalleryScrollListener(private val fragment: GalleryFragment) : RecyclerView.OnScrollListener() {

    /**
     * Starting at dragging means the first idle or settling report triggers validation.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_DRAGGING

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != scrollState) {
            scrollState = newState

            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()

                // If positions 12 to 29 are visible, validateResources receives the range 12..29.
                val visibleItems = first..last

                if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                    fragment.viewModel.validateResources(visibleItems)
                }
            }
        }
    }
}
