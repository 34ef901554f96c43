/*
 * Passes thumbnail metadata to the timeline; a null value is skipped and leaves the timeline
 * untouched.
 */
package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta

class ThumbsMetaSetter(private val binding: TimelineEffectEditorBinding) : Function1<ResultVideoThumbsMeta?, Unit> {
    override fun invoke(meta: ResultVideoThumbsMeta?) {
        meta?.let { binding.videoTimeline.setThumbsMeta(it) }
    }
}
