package app.music.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.ve.thumbs.c_2

class ThumbsMetaListener(private val binding: TimelineEffectEditorBinding) : Function1<c_2.a_2?, Unit> {
    override fun invoke(meta: c_2.a_2?) {
        val binding = binding
        // Null metadata is ignored, so the timeline keeps its previous thumbs meta.
        if (meta != null) {
            binding.videoTimeline.setThumbsMeta(meta)
        }
    }
}
