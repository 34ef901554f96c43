/*
 * Another shared no-argument callback whose invocation has no effect.
 */
package app.editor3

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
