/*
 * Singleton no-argument function whose invoke has no effect and returns Unit.
 */
package app.ui.text

internal object NoOpUnitLambda : () -> Unit {

    override fun invoke() {
    }
}
