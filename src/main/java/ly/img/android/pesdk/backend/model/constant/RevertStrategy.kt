package ly.img.android.pesdk.backend.model.constant

/**
 * How a settings value is kept in the history and put back from it.
 */
enum class RevertStrategy {
    /** Kept by its reference; for values that are replaced, never changed. */
    PRIMITIVE,
    /** Not kept; undo leaves it as it is. */
    NONE,
    /** Kept as a copy, since the value itself may change later. */
    CLONE_REVERT,
    /** A list of settings: each one is kept with a snapshot of its own values. */
    SETTINGS_LIST_REVERT,
    /** Kept as a copy and put back through [revert.Revertible.revertTo]. */
    REVERTIBLE_INTERFACE
}
