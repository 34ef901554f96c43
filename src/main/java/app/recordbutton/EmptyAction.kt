/*
 * Shared singleton function that does nothing when it is invoked.
 */
package app.recordbutton

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
