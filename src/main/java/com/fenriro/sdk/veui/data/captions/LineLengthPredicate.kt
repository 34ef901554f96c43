package com.fenriro.sdk.veui.data.captions

/**
 * Predicate checks that a segment still fits into the current line
 */
internal class LineLengthPredicate(private val limits: CaptionSegmenter.Params = CaptionsProcessor.defaultParams) : Function2<Segment, List<Segment>, Boolean> {

    override fun invoke(segment: Segment, group: List<Segment>): Boolean {
        // The joined group counts one space between its words; e.g. "ab cd" (5) plus "efg" (3)
        // gives 8. An empty group counts only the new word.
        return segment.word.length + group.joinToString(" ") { it.word }.length <= limits.maxLineCharacters
    }
}
