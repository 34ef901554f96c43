package features

/**
 * A screen whose edit can be cleared: the flow calls reset() on the screen on top when an edit is
 * cleared.
 */
interface ResettableFragment {
    fun reset()
}
