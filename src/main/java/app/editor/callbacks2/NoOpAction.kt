package app.editor.callbacks2

/**
 * Action that does nothing.
 */
internal object NoOpAction : () -> Unit {
    /**
     * A single shared instance; calling it has no effect.
     */
    override fun invoke() {}
}
