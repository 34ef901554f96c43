package editor3

import app.binding.EditorOverlayBinding
import com.fenriro.sdk.ve.thumbs.c_2

class ThumbsMetaConsumer(
    private val binding: EditorOverlayBinding
) : (c_2.a_2) -> Unit {

    /**
     * Passes thumbnail metadata to the overlay view unchanged.
     */
    override fun invoke(meta: c_2.a_2) {
        binding.overlayView.setThumbsMeta(meta)
    }

}
