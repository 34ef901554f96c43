package app.camera.ui

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.LoggerHolder

internal class ScrollRequestListener(private val greenScreenDialog: GreenScreenDialog) : RecyclerView.OnScrollListener() {
    /**
     * Starts at 1 (SCROLL_STATE_DRAGGING), so a first drag event counts as a repeat and is
     * ignored.
     */
    private var lastScrollState: Int = 1
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Repeated states are ignored, so each transition reports at most once.
        if (newState == lastScrollState) return
        lastScrollState = newState

        // Report the visible range once the list is idle or settling
        if (newState == 0 || newState == 2) {
            val layoutManager = recyclerView.getLayoutManager()
            // Throws if the list uses a layout manager that is not linear.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val startPosition = linearLayoutManager.findFirstVisibleItemPosition()
            val endPosition = linearLayoutManager.findLastVisibleItemPosition()

            // If either end is -1, nothing is reported.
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
