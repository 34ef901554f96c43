/*
 * Turns a Boolean callback into a no-argument one that always passes false.
 */
package editor3

class FalseCallback(private val callback: (Boolean) -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback.invoke(false)
    }
}
