/*
 * Singleton that does nothing; runDrawableAnimation uses it as its default start action.
 */
package app.recordbutton

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
