/*
 * Wraps a no-argument callback, kept as a public property, and calls it on every invocation.
 */
package app.recordbutton

internal class ForwardingCallback(val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
