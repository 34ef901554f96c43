/*
 * No-argument action whose only effect is calling its callback with false.
 */
package editor3

internal class ResetFlagAction(
    private val callback: (Boolean) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        callback(false)
    }
}
