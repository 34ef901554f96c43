package app.gallery.ui

/**
 * Callback with no arguments that does nothing when invoked.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        return Unit
    }
}
