/*
 * Reports the green-screen list's visible item range to the dialog's callback when scrolling
 * settles or stops. Repeated states are skipped, so each state change reports at most once.
 */
package app.camera.ui

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.LoggerHolder

internal class ScrollRequestListener(private val greenScreenDialog: GreenScreenDialog) : RecyclerView.OnScrollListener() {
    /**
     * Starts at SCROLL_STATE_DRAGGING, so a first drag event counts as a repeat and is
     * ignored.
     */
    private var lastScrollState: Int = RecyclerView.SCROLL_STATE_DRAGGING
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Repeated notifications of one state are dropped. For example, the sequence DRAGGING,
        // SETTLING, IDLE reports twice: once at SETTLING and once at IDLE.
        if (newState == lastScrollState) return
        lastScrollState = newState

        // Report the visible range once the list is idle or settling
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            val layoutManager = recyclerView.getLayoutManager()
            // The list must use a LinearLayoutManager; with any other layout manager, or none,
            // this cast fails.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val startPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val endPosition = linearLayoutManager.findLastVisibleItemPosition()

            // A position of -1 means no item is visible, as with an empty list, so no range is
            // reported.
            if (startPosition == -1 ||
                endPosition == -1
            ) {
                return
            }

            val range = startPosition..endPosition
            val message = "Scroller request = $range"
            Log.d("GreenScreenDialog", message)
            LoggerHolder.logger?.log("GreenScreenDialog", message)
            greenScreenDialog.callback?.onScrollRangeChanged(range)
        }
    }
}
