/*
 * Turns the result of a gallery pick into video parts for the library panel. A multi-select result
 * is read from the clip data, and a single pick from the intent's data URI. Each URI is localized
 * through the panel's state handler and kept only if its media type equals 2. The collected list
 * is then posted to the main thread, where it is added to the composition and the accept event
 * fires.
 */
package ly.img.android.pesdk.ui.panels

import app.editor.ui.EditorActivity2
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import core.AppContext
import com.misavia.learning.R
import media.VideoPart
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriLocalizer
import media.mediaTypeOf as sourceTypeOf

class VideoLibraryActivityResultCallback(
  val panel: VideoLibraryToolPanel,
) : EditorActivity2.ActivityResultListener {

  override fun deliverResult(resultCode: Int, data: Intent?) {
    // Cancelled picks and results without an intent are ignored, and nothing is posted.
    if (data == null || resultCode != Activity.RESULT_OK) {
      return
    }

    val selectedSources = ArrayList<VideoPart>()
    val clipData = data.clipData
    if (clipData != null) { //Multiple files was selected
      val count = clipData.itemCount
      if (count > 0) {
        for (i in 0 until count) {
          val item = clipData.getItemAt(i)

          val finalUri = item.uri?.let { itemUri ->
            UriLocalizer.toLocalUri(panel.stateHandler, itemUri)
          }

          // Items that fail this check in a multi-select are skipped silently, unlike in the
          // single-pick path.
          if (finalUri != null && finalUri.sourceTypeOf() == 2) {
            selectedSources.add(VideoPart(finalUri))
          }
        }
      }
    } else {
      // Single new source
      val dataUri: Uri? = data.data
      val finalDataUri: Uri?
      finalDataUri = if (dataUri != null) {
        UriLocalizer.toLocalUri(panel.stateHandler, dataUri)
      } else {
        null
      }

      if (finalDataUri != null && finalDataUri.sourceTypeOf() == 2) {
        selectedSources.add(VideoPart(finalDataUri))
      } else {
        // Only the single-pick path shows a warning; the action below still runs, with an empty
        // list.
        Toast.makeText(
            AppContext.context, R.string.imgly_unknown_source_from_gallery,
            Toast.LENGTH_LONG
        ).show()
      }
    }

    // Add the selected files to the composition
    ThreadUtils.runOnMainThread(
      AddSelectedSourcesAction(
        selectedSources,
        panel
      )
    )
  }
}
