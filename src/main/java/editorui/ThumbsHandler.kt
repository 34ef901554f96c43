package editorui

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Hands each new map of clip thumbnails (by clip id) to the timeline.
 */
internal class ThumbsHandler(private val editor: EditorV2Fragment) : (Map<ParcelUuid, List<Bitmap>>) -> Unit {
    override fun invoke(thumbs: Map<ParcelUuid, List<Bitmap>>) {
        editor.binding.timelineContainerView.setThumbs(thumbs)
    }
}
