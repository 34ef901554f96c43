package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.misavia.learning.R
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.adapter.PlaceholderAdapter

open class HorizontalListView @JvmOverloads @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    // Factor applied to the horizontal fling velocity.
    var velocityMultiplier = 0.5

    /**
     * Areas at the left and right edge that are excluded from the system gestures.
     */
    private val exclusionRects = arrayOf(Rect(), Rect()).asList()

    open class SmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        // Duration does not depend on distance: 5 for dx below 1, otherwise 60 for every call.
        final override fun calculateTimeForScrolling(dx: Int): Int {
            return if (dx < 1) {
                5
            } else 60
        }
    }

    class CenterSmoothScroller(context: Context?) : SmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int,
        ): Int {
            // Offsets between the box centre and the view centre, so the target item ends up
            // centred. For example, box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    val linearLayoutManager: LinearLayoutManager

    /**
     * Final, so the call from init cannot reach a subclass override during construction.
     */
    final override fun setLayoutManager(manager: RecyclerView.LayoutManager?) {
        super.setLayoutManager(manager)
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Only horizontal speed is scaled, and the result is truncated. For example, 2000 with the
        // default 0.5 gives 1000, and velocityY passes through unchanged.
        return super.fling((velocityX * velocityMultiplier).toInt(), velocityY)
    }

    /**
     * Sets the Adapter of this View.
     *
     * @param adapter
     * The Adapter to use
     */
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
    }

    open fun setAdapter(adapter: ItemAdapter) {
        super.setAdapter(adapter)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (Build.VERSION.SDK_INT >= 29) {
            // Keep the list scrollable inside the system gesture areas at the left and right edge
            val systemGestureInsets = rootView.rootWindowInsets.systemGestureInsets
            // The left rect spans the left inset width and the right rect spans the right inset
            // width, both at full height. They are recomputed on every layout so size changes are
            // followed.
            exclusionRects[0].set(0, 0, systemGestureInsets.left, height)
            exclusionRects[1].set(width - systemGestureInsets.right, 0, width, height)
            systemGestureExclusionRects = exclusionRects
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Skip the ignored event and multi touch events
        return if (ignoredEvent != event.eventTime && event.pointerCount == 1) {
            super.onTouchEvent(event)
        } else false
    }

    fun setAnimated(animated: Boolean) {
        if (animated) {
            setFolderAnimator()
        } else {
            // Removing the animator means adapter changes apply without any animation.
            itemAnimator = null
        }
    }

    fun setFolderAnimator() {
        val folderItemAnimator = DefaultItemAnimator()
        folderItemAnimator.addDuration = 300L
        // Changes use zero duration, while add, move and remove take 300 ms each.
        folderItemAnimator.changeDuration = 0L
        folderItemAnimator.moveDuration = 300L
        folderItemAnimator.removeDuration = 300L
        itemAnimator = folderItemAnimator
    }

    /**
     * @param position
     * The position where to scroll to.
     */
    override fun smoothScrollToPosition(position: Int) {
        smoothScrollToPosition(position, false)
    }

    /**
     * Does nothing while no layout manager is set.
     */
    fun smoothScrollToPosition(position: Int, centered: Boolean) {
        val smoothScroller: SmoothScroller =
            if (centered) CenterSmoothScroller(context) else SmoothScroller(context)
        smoothScroller.targetPosition = position
        if (layoutManager != null) {
            layoutManager!!.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * Scrolls the item into the visible area. If no views are laid out yet, a layout complete listener
     * is set to call [scrollItemToVisibleArea] as soon as the layout has finished.
     *
     * Can be override in cases of more specific implementations of [ItemAdapter]
     *
     * @param entity
     * An item of the Adapter List
     * @param smooth
     * Set the style of scrolling where false will make it
     * a smart jump otherwise a smooth scroll.
     * This function might only work properly, if the position values of the
     * adapter matches with the LayoutManger
     * @param animate
     * If true and views are available, the list scrolls smoothly to the next item.
     * Otherwise it jumps to the next item if that one is not completely visible.
     */
    @JvmOverloads
    open fun scrollItemToVisibleArea(entity: AdapterItem, smooth: Boolean = false, animate: Boolean = true) {
        val recyclerAdapter: RecyclerView.Adapter<*>? = adapter
        if (recyclerAdapter is ItemAdapter) {
            // A negative position means nothing is laid out yet, so the scroll is deferred until
            // the next completed layout.
            if (linearLayoutManager.findFirstVisibleItemPosition() >= 0) {
                val indexOfEntity: Int = (recyclerAdapter as ItemAdapter).indexOf(entity)
                if (smooth) {
                    smoothScrollToPosition(indexOfEntity)
                    return
                } else if (!animate || childCount <= 0) {
                    // Jump without animation if the item is not completely visible
                    val pos: Int = Math.min(indexOfEntity + 1, recyclerAdapter.itemCount - 1)
                    val firstVisiblePos: Int = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisiblePos: Int = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    // Nothing moves when the target is already fully visible.
                    if (firstVisiblePos <= pos && pos <= lastVisiblePos) {
                        // Item stayed visible
                        return
                    }
                    // Offset 0 puts the target at the start edge.
                    linearLayoutManager.scrollToPositionWithOffset(pos, 0)
                    return
                } else {
                    // NEXT Views available for animation
                    smoothScrollToPosition(Math.min(indexOfEntity + 1, recyclerAdapter.itemCount - 1))
                }
            } else {
                // NO Views available
                linearLayoutManager.layoutCompleteListener = object : LayoutCompleteListener {
                    override fun onLayoutComplete() {
                        scrollItemToVisibleArea(entity, smooth, animate)
                        // The listener is one-shot and is cleared after the retry.
                        linearLayoutManager.layoutCompleteListener = null
                    }
                }
            }
        }
    }

    /**
     * @param entity
     * An item of the Adapter List
     * @param i
     * pixel position offset
     */
    open fun scrollItemToPositionWithOffset(entity: AdapterItem, i: Int) {
        val recyclerAdapter: RecyclerView.Adapter<*>? = adapter
        if (recyclerAdapter is ItemAdapter) {
            val indexOfEntity: Int = (recyclerAdapter as ItemAdapter).indexOf(entity)
            linearLayoutManager.scrollToPositionWithOffset(indexOfEntity, i)
        }
    }

    final override fun onDetachedFromWindow() {
        // The real adapter is swapped for a placeholder before detaching. This uses super so that
        // subclass setAdapter overrides are bypassed.
        super.setAdapter(PlaceholderAdapter())
        super.onDetachedFromWindow()
    }

    open fun unwrapViewHolder(viewHolder: RecyclerView.ViewHolder): RecyclerView.ViewHolder {
        val recyclerAdapter: RecyclerView.Adapter<*>? = adapter
        return if (recyclerAdapter is ItemAdapter
            && viewHolder is ItemAdapter.EntityViewHolder
        ) {
            // Entity holders are resolved through their entity; every other holder is returned as
            // is.
            viewHolder.resolve(viewHolder.entity)
        } else viewHolder
    }

    interface LayoutCompleteListener {
        fun onLayoutComplete()
    }

    inner class LinearLayoutManager
        : androidx.recyclerview.widget.LinearLayoutManager(context) {
        var layoutCompleteListener: LayoutCompleteListener? = null
        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            // Runs after every completed layout pass until the listener is cleared.
            if (layoutCompleteListener != null) {
                layoutCompleteListener!!.onLayoutComplete()
            }
        }

        init {
            orientation = HORIZONTAL
            isItemPrefetchEnabled = true
            // No items are prefetched ahead when this list is nested inside another RecyclerView.
            initialPrefetchItemCount = 0
        }
    }

    companion object {
        /**
         * Shared by all instances. The initial -1 matches no event time, so nothing is skipped
         * until it is set.
         */
        @JvmField
        var ignoredEvent: Long = -1
    }

    init {
        // Set before the layout manager exists, so the adapter is never null.
        super.setAdapter(PlaceholderAdapter())
        var animated = false
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HorizontalListView,
                defStyle, 0
            )
            // Reads index 0 of the styleable array, defaulting to not animated.
            animated = a.getBoolean(0, animated)
            a.recycle()
        }
        linearLayoutManager = LinearLayoutManager()
        setLayoutManager(linearLayoutManager)
        // Applied last, after the layout manager is in place.
        setAnimated(animated)
    }
}
