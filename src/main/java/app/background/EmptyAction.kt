/*
 * Holds a single shared no-argument callback whose invoke does nothing.
 */
package app.background

object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
