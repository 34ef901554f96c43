/*
 * Adapts a Kotlin function to a Runnable, calling it on every run().
 */
package app.gallery.ui

class CallbackRunnable(private val callback: () -> Unit) : Runnable {

    override fun run() {
        callback()
    }
}
