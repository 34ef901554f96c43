/*
 * Wraps a no-argument function and runs it each time it is invoked.
 */
package app.recordbutton

internal class ForwardingAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
