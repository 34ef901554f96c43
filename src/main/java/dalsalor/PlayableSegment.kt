package dalsalor

/**
 * The caption of the list that plays at the position (its index), and whether it is highlighted.
 */
data class PlayableSegment(val index: Int, val highlighted: Boolean) {
    companion object {
        /** No caption plays. */
        val Empty = PlayableSegment(-1, false)
    }
}
