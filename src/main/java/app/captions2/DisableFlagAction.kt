/*
 * A no-argument callback that always reports false to its onResult function.
 */
package app.captions2

class DisableFlagAction(
    val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onResult(false)
    }
}
