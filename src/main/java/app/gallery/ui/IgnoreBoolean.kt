package app.gallery.ui

/**
 * Callback that accepts a Boolean and discards it without doing anything.
 */
object IgnoreBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        return Unit
    }
}
