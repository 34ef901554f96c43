package revert

/**
 * A value that puts its own content back from a copy of itself kept in the history.
 */
interface Revertible {
    fun revertTo(state: Any?)
}
