package com.fenriro.sdk.veui.data.captions

/**
 * Predicate limits segment count in a caption
 */
internal class SegmentCountPredicate(private val limits: CaptionSegmenter.Params = CaptionsProcessor.defaultParams) : Function2<Segment, List<Segment>, Boolean> {

    /**
     * The candidate segment is not read; only the group's size decides.
     */
    override fun invoke(segment: Segment, group: List<Segment>): Boolean {
        return group.lastIndex < limits.minDurationMs
    }
}
