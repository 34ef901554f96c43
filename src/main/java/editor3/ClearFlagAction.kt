/*
 * Zero-argument action that always passes false to its wrapped Boolean callback.
 */
package editor3

internal class ClearFlagAction(
    private val callback: (Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        callback(false)
    }
}
