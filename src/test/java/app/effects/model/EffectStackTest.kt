/*
 * Tests EffectStack's filtering and lookup, and how a VisualTimedEffect decides whether a position
 * lies inside it. Positions are Dimensions pairs of window and time within the window. Durations
 * are checked as the difference between the total start and total end times.
 */
package app.effects.model

import android.graphics.Bitmap
import app.effects.lut.DefaultRenderParamsProvider
import app.effects.transition.NoOpEffectDrawable
import app.effects4.StaticBitmapEffectDrawable
import app.video.resolution.Dimensions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class EffectStackTest {
    private val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

    /** A sticker (type 7) from window 0 at 0 ms to window 1 at 500 ms, 0 to 1500 ms in all. */
    private fun sticker() = VisualTimedEffect(
        StaticBitmapEffectDrawable(UUID.randomUUID(), bitmap, DefaultRenderParamsProvider()),
        Dimensions(0, 0), 0, Dimensions(1, 500), 1500,
    )

    @Test
    fun typeFilteringWorksOnACopyAndEffectsAreFoundByEitherUuid() {
        val sticker = sticker()
        val transition = VisualTimedEffect(NoOpEffectDrawable(), Dimensions(1, 0), 1000, Dimensions(1, 200), 1200)
        val stack = EffectStack()
        stack.visualStack.push(sticker)
        stack.visualStack.push(transition)
        stack.autocutStack.push(sticker())

        // withoutType returns a filtered copy: the stack itself still holds both visual effects,
        // and the autocut stack is carried over untouched.
        val withoutStickers = stack.withoutType(7)
        assertEquals(listOf(transition), withoutStickers.visualStack.toList())
        assertEquals(1, withoutStickers.autocutStack.size)
        assertEquals(2, stack.visualStack.size)

        assertEquals(1500L, sticker.effectDurationMs)
        // The wrapper's uuid and the drawable's uuid are the same value.
        assertEquals(sticker.drawableUuid, sticker.uuid.uuid)
        assertSame(sticker, stack.findByUuid(sticker.drawableUuid))
        // A lookup by v2Uuid finds the same effect as one by drawableUuid.
        assertSame(sticker, stack.findByUuid(sticker.v2Uuid.uuid))
        assertTrue(stack.removeByUuid(sticker.v2Uuid.uuid))
        assertNull(stack.findByUuid(sticker.drawableUuid))
        // After the sticker is removed, removeFirstUntyped returns false for this stack.
        assertFalse(stack.removeFirstUntyped())
    }

    @Test
    fun aPositionIsInsideFromTheStartWindowAndTimeToTheEndWindowAndTime() {
        val effect = sticker().withTimes(1000, Dimensions(2, 500), 4100, Dimensions(4, 100))
        // 4100 - 1000 = 3100 ms.
        assertEquals(3100L, effect.effectDurationMs)
        // Window 3 lies strictly between windows 2 and 4, so any time in it is inside, even 9999.
        assertTrue(effect.containsPosition(Dimensions(3, 9999)))
        assertFalse(effect.containsPosition(Dimensions(2, 400)))
        assertTrue(effect.containsPosition(Dimensions(4, 100)))
        // The end (4, 100) is inclusive, so 100 is inside and 101 is past it.
        assertFalse(effect.containsPosition(Dimensions(4, 101)))
    }
}
