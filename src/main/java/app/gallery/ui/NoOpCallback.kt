package app.gallery.ui

/**
 * Callback with no arguments that does nothing when invoked.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
