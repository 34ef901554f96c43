/*
 * Feeds chosen animator values straight into ThrobberAnimatorUpdateListener and reads back the
 * throbber's start angle, sweep and rotation. The arc's shape is checked at fixed points without
 * running an animation.
 */
package com.fenriro.sdk.core.ui.widget

import android.animation.ValueAnimator
import app.ui.text.ThrobberAnimatorUpdateListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThrobberViewTest {

    @Test
    fun whiteArcGrowsTravelsAndShrinksOverOneTurnAndAHalf() {
        val throbber = ThrobberView(RuntimeEnvironment.getApplication(), null)
        val listener = ThrobberAnimatorUpdateListener(throbber)
        fun step(value: Int): List<Int> {
            // An animator from value to value at fraction 0 makes the listener see exactly that
            // value as the current one.
            listener.onAnimationUpdate(ValueAnimator.ofInt(value, value).apply { setCurrentFraction(0f) })
            return listOf(throbber.startAngle, throbber.sweepAngle, throbber.circleRotation)
        }
        // Growing from the top, then a half circle travelling round, then shrinking into its end.
        assertEquals(listOf(0, 91, 90), step(90))
        assertEquals(listOf(20, 181, 200), step(200))
        assertEquals(listOf(300, 61, 360), step(480))
    }
}
