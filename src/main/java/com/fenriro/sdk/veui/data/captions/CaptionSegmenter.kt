package com.fenriro.sdk.veui.data.captions

object CaptionSegmenter {
    /**
     * A segment joins buffer when predicate is true; otherwise buffer is emitted and restarted
     * with it. The last buffer is never flushed here.
     */
    fun groupSegment(
        segment: Segment,
        buffer: ArrayList<Segment>,
        output: ArrayList<List<Segment>>,
        predicate: (Segment, ArrayList<Segment>) -> Boolean
    ) {
        val include = predicate(segment, buffer)
        if (include) {
            // add word to current chunk
            buffer.add(segment)
        } else {
            // close current chunk
            output.add(buffer.toList())
            buffer.clear()
            // start new chunk with current segment
            buffer.add(segment)
        }
    }

    /**
     * A group's length, from its first word's start to its last word's end.
     */
    fun durationMs(segments: List<Segment>): Long = segments.last().endMs - segments.first().startMs

    data class Result(val startMs: Long, val endMs: Long, val text: String)

    data class Params(
        val targetDurationMs: Long = 3000,
        val minDurationMs: Long = 1000,
        val maxLineCharacters: Int = 32
    )
}
