/*
 * Maps a caption Segment to its word, for use as a function value.
 */
package captions2

import com.fenriro.sdk.veui.data.captions.Segment

internal object SegmentTextMapper : (Segment) -> String {

    override fun invoke(segment: Segment): String = segment.word
}
