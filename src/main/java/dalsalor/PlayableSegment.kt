package dalsalor

/**
 * The caption of the list that plays at the position (its index), and whether the list scrolls to it smoothly.
 */
data class PlayableSegment(val index: Int, val smooth: Boolean) {
    companion object {
        /** No caption plays. */
        val Empty = PlayableSegment(-1, false)
    }
}
