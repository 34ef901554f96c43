/*
 * Provides a no-op action used as the default cancel callback.
 */
package app.camera.alert

object EmptyCancelAction : () -> Unit {
    override fun invoke() {}
}
