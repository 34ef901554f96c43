/*
 * A no-op function object that returns Unit with no side effects.
 */
package app.camera.ui

object EmptyUnitLambdaC : () -> Unit {
    override fun invoke() = Unit
}
