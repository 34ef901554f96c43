/*
 * Turns a Boolean callback into a no-argument function that reports false when called.
 */
package editor3

internal class HideFlagAction(
    private val callback: (Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        callback(false)
    }
}
