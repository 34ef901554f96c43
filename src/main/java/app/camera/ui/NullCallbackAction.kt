/*
 * A callback with no arguments whose invoke has an empty body.
 */
package app.camera.ui

internal class NullCallbackAction : Function0<Unit> {
    override fun invoke() {
    }
}
