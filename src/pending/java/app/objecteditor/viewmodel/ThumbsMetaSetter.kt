package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.ve.thumbs.c_2

class ThumbsMetaSetter(private val binding: TimelineEffectEditorBinding) : Function1<c_2.a_2?,
        Unit> {
    override fun invoke(meta: c_2.a_2?) {
        // Null metadata is ignored, so the timeline keeps whatever metadata it last had.
        meta?.let { binding.videoTimeline.setThumbsMeta(it) }
    }
}
