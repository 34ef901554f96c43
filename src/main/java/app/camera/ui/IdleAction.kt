/*
 * A callback with no arguments whose invoke has an empty body.
 */
package app.camera.ui

internal class IdleAction : Function0<Unit> {
    override fun invoke() {
    }
}
