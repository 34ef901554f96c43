/*
 * Gives each list item half of the configured spacing on every side, so two neighbours together
 * sit one full spacing apart.
 */
package app.effects6

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class EffectItemDecoration(private val spacing: Offset) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Integer division truncates: a spacing of 5 gives 2 per side and 4 between neighbours.
        outRect.left = spacing.left / 2
        outRect.top = spacing.top / 2
        outRect.right = spacing.right / 2
        outRect.bottom = spacing.bottom / 2
    }
}
