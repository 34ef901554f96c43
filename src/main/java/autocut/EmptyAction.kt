/*
 * Shared callback that does nothing, for any parameter that needs a () -> Unit.
 */
package autocut

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
