/*
 * Tests that LooperThread hands the same handler to every caller of getHandler. The first caller
 * starts the thread, which a latch then holds inside onLooperReady. A second caller arrives
 * meanwhile and has to wait, and once the latch opens both get one instance. After the looper
 * quits and the thread is joined, a third call must still return that instance instead of starting
 * a new one.
 */
package app.thread

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LooperThreadTest {

    // Holds its looper in onLooperReady until released, so a second caller comes while it starts.
    private class HeldLooperThread : LooperThread<Handler>("held") {
        val entered = CountDownLatch(1)
        val release = CountDownLatch(1)

        override fun createHandler() = Handler(Looper.myLooper()!!)

        override fun onLooperReady() {
            entered.countDown()
            release.await(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun twoCallersWhileTheLooperStartsAndOneAfterItQuitAllGetItsHandler() {
        val thread = HeldLooperThread()
        val results = ConcurrentHashMap<Int, Any>()
        val callers = List(2) { i -> Thread { results[i] = runCatching { thread.getHandler() }.fold({ it }, { it }) } }
        callers[0].start()
        assertTrue(thread.entered.await(10, TimeUnit.SECONDS))
        callers[1].start()
        // Spins until the second caller is parked waiting (or already done), so it surely asks
        // while the looper is still starting.
        while (callers[1].state != Thread.State.WAITING && callers[1].state != Thread.State.TERMINATED) Thread.sleep(1)
        thread.release.countDown()
        callers.forEach { it.join(10_000) }

        val handler = thread.handler
        assertSame(handler, results[0])
        assertSame(handler, results[1])
        handler.looper.quit()
        thread.join(10_000)
        assertSame(handler, thread.getHandler())
    }
}
