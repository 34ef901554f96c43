/*
 * Shared callback that accepts a Boolean, ignores it and returns Unit.
 */
package app.editor3

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
