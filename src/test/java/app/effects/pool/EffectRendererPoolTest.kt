/*
 * Checks EffectRendererPool's lending cycle against a logging player. A released player is reset
 * and then lent again at a new size without a second player being made. releaseAll(false) destroys
 * it.
 */
package app.effects.pool

import android.util.Size
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class EffectRendererPoolTest {

    private val calls = mutableListOf<String>()

    // A player that logs what the pool asks of it.
    private fun player(): VideoPlayer {
        var initialized = false
        // A dynamic proxy logs every call with its arguments and keeps only the initialized flag
        // as state.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoPlayer::class.java)) { _, method, args ->
            calls += method.name + (args?.joinToString(prefix = "(", postfix = ")") ?: "")
            when (method.name) {
                "isInitialized" -> initialized
                "initialize" -> { initialized = true; null }
                else -> null
            }
        } as VideoPlayer
    }

    @Test
    fun aReturnedPlayerIsResetAndLentAgainAtTheNewSize() {
        var made = 0
        val pool = EffectRendererPool(object : EffectRendererFactory {
            override fun getController(): VideoPlayer = player().also { made++ }
        })

        val first = pool.acquire(Size(360, 640))
        pool.release(first)
        val second = pool.acquire(Size(720, 1280))
        // releaseAll runs before the checks, so the log also holds the destroy call.
        pool.releaseAll(false)

        assertSame(first, second)
        assertEquals(1, made)
        // The reset between release and the next acquire is compared as strings, so a fresh
        // EffectStack's toString has to match that of the stack the pool passes. The second
        // acquire finds the player initialized and resizes it instead of initializing it again.
        assertEquals(
            listOf(
                "isInitialized", "initialize(360x640)",
                "pause", "setVideoRanges(-1, [])", "setEffects(${app.effects.model.EffectStack()})",
                "seek(0, false)", "setListener(null)", "setCallback(null)",
                "isInitialized", "resize(720x1280)",
            ),
            calls.takeWhile { !it.startsWith("destroy") }
        )
        // Only destroy(false) is expected after the calls above.
        assertEquals("destroy(false)", calls.last())
    }
}
