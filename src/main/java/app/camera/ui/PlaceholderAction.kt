/*
 * A callback with no arguments that does nothing when invoked.
 */
package app.camera.ui

internal class PlaceholderAction : Function0<Unit> {
    override fun invoke() {
    }
}
