/*
 * A shared do-nothing callback: each invocation simply returns Unit.
 */
package app.camera.ui

object EmptyUnitLambdaB : () -> Unit {
    override fun invoke() = Unit
}
