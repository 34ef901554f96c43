/*
 * Spaces RecyclerView items evenly, including at the list edges.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Integer division, so an odd spacing of 9 gives 4 per side.
     */
    private val halfSpacing = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Gives the list itself half the spacing as padding, so edge items also get the full gap;
        // only the left padding is checked before resetting it.
        if (parent.paddingLeft != halfSpacing) {
            parent.setPadding(halfSpacing , halfSpacing, halfSpacing, halfSpacing)
            // Lets items scroll through the padding area instead of being clipped at it.
            parent.clipToPadding = false
        }
        // Adjacent items each add half, so the gap between two items is the full spacing.
        outRect.top = halfSpacing
        outRect.bottom = halfSpacing
        outRect.left = halfSpacing
        outRect.right = halfSpacing
    }
}
