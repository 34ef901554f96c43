package com.fenriro.sdk.veui.data.captions

/**
 * Predicate lets a distant segment join only a caption still shorter than the minimum duration
 */
internal class SegmentCountPredicate(private val limits: CaptionSegmenter.Params = CaptionsProcessor.defaultParams) : Function2<Segment, List<Segment>, Boolean> {

    /**
     * The candidate segment is not read; only the group's duration decides.
     */
    override fun invoke(segment: Segment, group: List<Segment>): Boolean {
        return CaptionSegmenter.durationMs(group) < limits.minDurationMs
    }
}
