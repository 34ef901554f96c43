/*
 * Collects the view model's thumbnail state and pushes each emitted map into the fragment's
 * timeline view; observe suspends for as long as the collection runs.
 */
package app.editor.callbacks2

import android.graphics.Bitmap
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.flow.FlowCollector

class ThumbsObserverCoroutine(
    private val editor: VideoEditorV2ViewModel,
    private val sheet: VideoEditorV2Fragment
) {
    suspend fun observe() {
        editor.thumbnailsState.collect(ThumbsEmitter(sheet))
    }

    class ThumbsEmitter(
        private val sheet: VideoEditorV2Fragment
    ) : FlowCollector<Map<*, *>> {
        override suspend fun emit(value: Map<*, *>) {
            // Values are cast unchecked to maps of Bitmap.
            sheet.binding5.timelineView.setThumbs(value as Map<*, Bitmap>)
        }
    }
}
