/*
 * Turns a gallery pick result into video sources for the composer. Each returned URI is made local
 * through UriLocalizer, kept only if mediaTypeOf gives 2, and wrapped in a VideoPart. A
 * multi-selection arrives as clipData and a single pick as data. A cancelled result or a null
 * intent does nothing. The collected parts are then added to the composition, and the list adapter
 * is refreshed on the UI thread.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import core.AppContext
import com.misavia.learning.R
import media.VideoPart as VideoSourcePart
import app.editor.ui.EditorActivity2
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriLocalizer
import media.mediaTypeOf

class GalleryResultHandler(private val videoComposerView: VideoComposerView) : EditorActivity2.ActivityResultListener {
    override fun deliverResult(resultCode: Int, data: Intent?) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            val localParts = ArrayList<VideoSourcePart>()
            // With several picks, every item is checked, and items that fail the type check are
            // dropped without any message.
            if (data.clipData != null) {
                data.clipData?.let { clipData ->
                    val count = clipData.itemCount
                    if (count > 0) {
                        var i = 0
                        do {
                            val uri = clipData.getItemAt(i++).uri
                                ?.let { UriLocalizer.toLocalUri(videoComposerView.stateHandler, it) }
                            if (uri?.mediaTypeOf() == 2) {
                                localParts += VideoSourcePart(uri)
                            }
                        } while (i < count)
                    }
                }
            } else {
                val localUri = data.data?.let { UriLocalizer.toLocalUri(videoComposerView.stateHandler, it) }

                if (localUri?.mediaTypeOf() == 2) {
                    localParts += VideoSourcePart(localUri)
                } else {
                    // Only the single-pick path tells the user that the result could not be used.
                    Toast.makeText(AppContext.context, R.string.imgly_unknown_source_from_gallery, Toast.LENGTH_LONG)
                        .show()
                }
            }
            // Blocks until the UI thread has applied the parts. The list reads the composition, so
            // it shows the updated one, even when nothing was added.
            ThreadUtils.postAndWaitWithResult {
                localParts.forEach {
                    videoComposerView.videoCompositionSettings.addSource(it)
                }
                videoComposerView.listAdapter.notifyDataSetChanged()
            }
        }
    }
}
