// Stand-in for the photo editor's GL thread (part of its renderer, which is not in the
// repository): a thread that runs the GL work queued to it, in order.
package ly.img.android.opengl

import java.util.concurrent.LinkedBlockingQueue

class GlThread : Thread("GlThread") {
    private val events = LinkedBlockingQueue<Runnable>()

    init {
        isDaemon = true
    }

    fun queueEvent(event: Runnable) {
        events.add(event)
    }

    override fun run() {
        while (true) {
            // An interrupt ends the thread.
            val event = try {
                events.take()
            } catch (e: InterruptedException) {
                return
            }
            try {
                event.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
