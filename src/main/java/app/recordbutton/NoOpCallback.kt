/*
 * Singleton that does nothing; runDrawableAnimation uses it as its default end action.
 */
package app.recordbutton

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
