package com.fenriro.android.sdk.ve.timeline.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Every override in this class either returns false or has an empty body, so the base class's
 * versions of these methods never run.
 */
internal class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun j(coordinatorLayout: CoordinatorLayout, child: View?, target: View): Boolean {
        return false
    }

    override fun q(coordinatorLayout: CoordinatorLayout, child: V?, target: View, velocityY: Int) {

    }

    override fun k(
        coordinatorLayout: CoordinatorLayout,
        child: V?,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {

    }

    override fun r(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }

    override fun p(
        coordinatorLayout: CoordinatorLayout,
        child: V?,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        return false
    }

    override fun g(parent: CoordinatorLayout, child: V?, event: MotionEvent): Boolean {
        return false
    }
}
