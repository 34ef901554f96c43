/*
 * A callback with no arguments that does nothing when invoked.
 */
package app.camera.ui

internal class NoOpTimerAction : Function0<Unit> {
    override fun invoke() {
    }
}
