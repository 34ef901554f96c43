/*
 * Turns a Boolean callback into a no-argument function that always passes true.
 */
package app.recordbutton

internal class TrueBooleanCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = callback(true)
}
