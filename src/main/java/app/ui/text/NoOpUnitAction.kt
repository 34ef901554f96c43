/*
 * Function object that does nothing when invoked and can serve as a default action.
 */
package app.ui.text

internal object NoOpUnitAction : () -> Unit {
    override fun invoke() {}
}
