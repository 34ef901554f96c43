/*
 * Provides a no-op action used as the default reset callback.
 */
package app.camera.alert

object EmptyResetAction : () -> Unit {
    override fun invoke() {}
}
