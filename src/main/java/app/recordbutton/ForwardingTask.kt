/*
 * Wraps a no-argument action and returns the action's own result when invoked.
 */
package app.recordbutton

internal class ForwardingTask(val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
