/*
 * Shared do-nothing Boolean callback, passed as playAll's last argument.
 */
package app.gallery.ui

object NoOpBooleanCallback : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {}
}
