/*
 * Locks a bottom sheet against user gestures. Every touch and nested-scroll callback is overridden
 * to do nothing or return false, so the sheet never intercepts or handles touches and never joins
 * nested scrolling. Everything else is inherited unchanged from BottomSheetBehavior.
 */
package com.fenriro.android.sdk.ve.timeline.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    /**
     * Returning false leaves the fling unconsumed, so it never moves the sheet.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {

    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {

    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }

    /**
     * Declining here means CoordinatorLayout sends this behavior no later nested-scroll calls for
     * the gesture, so the empty pre-scroll and stop handlers above are never reached by it.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        return false
    }

    /**
     * Never intercepting leaves every touch to the sheet's children.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }
}
