/*
 * A reusable no-op callback; invoking it does nothing and returns Unit.
 */
package app.camera.ui

object EmptyUnitLambdaA : () -> Unit {
    override fun invoke() = Unit
}
