/*
 * Drives long-press drag reordering of a horizontal list through ItemTouchHelper and reports each
 * step to a ReorderActions host. The host decides on every gesture whether dragging is allowed.
 * Each accepted move goes to onItemMoved. onItemReleased is called with the holder's current
 * position twice: once when a drag starts and again when the view is cleared. Swiping is disabled,
 * and onSwiped does nothing.
 */
package app.editor.timeline

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class AspectReorderCallback(
    private val actions: ReorderActions
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled() = true
    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // isReorderEnabled is asked on every call, so toggling it in the host takes effect on the
        // next gesture.
        return if (actions.isReorderEnabled()) {
            // Enable drag left and right
            makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            0
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = source.absoluteAdapterPosition
        val to = target.absoluteAdapterPosition
        // Moves onto a different view type, or onto the item's own position, are rejected so the
        // host never sees them; returning false lets ItemTouchHelper keep looking for another
        // target.
        if (source.itemViewType != target.itemViewType || from == to) {
            return false
        }
        actions.onItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun interpolateOutOfBoundsScroll(
        recyclerView: RecyclerView,
        viewSize: Int,
        viewSizeOutOfBounds: Int,
        totalSize: Int,
        msSinceStartScroll: Long
    ): Int {
        // Scroll at a fixed speed while dragging past an edge
        val outOfBoundBoost = 10
        // Elapsed time and overshoot size are ignored. Past the trailing edge (positive overshoot)
        // each step scrolls 10 px. Past the leading edge each step scrolls -20 px, so scrolling
        // backward runs twice as fast.
        return if (viewSizeOutOfBounds > 0) outOfBoundBoost else -2 * outOfBoundBoost
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // With swiping off, any non-idle state here means a drag has just started, so the host
        // hears onItemReleased with the starting position.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder?.let {
                val actualPosition = it.absoluteAdapterPosition
                actions.onItemReleased(actualPosition)
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) {
        // clearView runs when the drag ends, giving the host the final position;
        // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) if the item is no longer in the
        // adapter.
        val actualPosition = viewHolder.absoluteAdapterPosition
        actions.onItemReleased(actualPosition)
        super.clearView(recyclerView, viewHolder)
    }

    /**
     * Implemented by whoever owns the list data, which must apply each reported move itself.
     */
    interface ReorderActions {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemReleased(toPosition: Int)
        fun isReorderEnabled(): Boolean
    }
}
