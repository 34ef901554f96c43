/*
 * Passes thumbnail metadata results on to the timeline. A null result is dropped, so it leaves the
 * timeline untouched.
 */
package app.music.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread

class ThumbsMetaListener(private val binding: TimelineEffectEditorBinding) : Function1<ThumbCollectorThread.ResultVideoThumbsMeta?, Unit> {
    override fun invoke(meta: ThumbCollectorThread.ResultVideoThumbsMeta?) {
        val binding = binding
        if (meta != null) {
            binding.videoTimeline.setThumbsMeta(meta)
        }
    }
}
