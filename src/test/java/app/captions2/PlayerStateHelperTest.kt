/*
 * Drives PlayerStateHelper over a fake VideoPlayer that logs every call as its name plus arguments
 * and captures the FrameListener passed to setCallback. The test can then feed positions to the
 * helper itself. It plays the range 1000 to 5000 and expects a seek and a play, a frame inside the
 * range to keep playing and publish the position, and a frame past the range's end to pause.
 */
package app.captions2

import android.os.Looper
import android.util.Size
import app.dispatch.ResolutionCalculator
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerStateHelperTest {

    @Test
    fun playingARangePausesOncePlaybackLeavesIt() {
        val calls = mutableListOf<String>()
        var frameListener: VideoPlayer.FrameListener? = null
        // isInitialized answers true and setCallback stores the listener. Every other call returns
        // null after being logged.
        val player = fake<VideoPlayer> { name, args ->
            calls += if (args.isEmpty()) name else "$name ${args.joinToString()}"
            when (name) {
                "isInitialized" -> true
                "setCallback" -> { frameListener = args[0] as VideoPlayer.FrameListener?; null }
                else -> null
            }
        }
        // The pool's factory hands out the fake player, so the helper drives it.
        val pool = EffectRendererPool(object : EffectRendererFactory {
            override fun getController() = player
        })
        // sizeFor answers 360×640, and every other calculator call returns null.
        val helper = PlayerStateHelper(
            pool, fake(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        )

        helper.preparePlayer(null, null)
        helper.playRange(1000, 5000, false)
        // containsAll checks that both calls happened but not their order.
        assertTrue(calls.containsAll(listOf("seek 1000, true", "play false")))
        // Idling delivers the posted playing state.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(helper.playingState.value!!)

        // 4000 lies inside [1000, 4880]: playback goes on and the position is published.
        calls.clear()
        frameListener!!.onPositionChanged(4000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4000L, helper.playerPositionFlow.value)
        assertFalse("pause" in calls)

        // 4900 is past the range's end (5000 - 120): the player pauses, the position still counts.
        frameListener!!.onPositionChanged(4900)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("pause" in calls)
        assertFalse(helper.playingState.value!!)
        // The position past the end is still published after the pause.
        assertEquals(4900L, helper.playerPositionFlow.value)
    }
}
