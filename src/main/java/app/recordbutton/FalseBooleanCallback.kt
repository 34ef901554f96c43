/*
 * Turns a Boolean callback into a no-argument function that always passes false.
 */
package app.recordbutton

internal class FalseBooleanCallback(private val callback: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = callback(false)
}
