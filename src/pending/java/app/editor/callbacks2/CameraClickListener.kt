/*
 * Handles two kinds of click, chosen by kind. With 0, target is cast to p_2 and a caption click
 * action goes to f on the result of u0. Any other value casts target to a camera preview activity
 * and opens an image picker from it. Callers must pair kind with a matching target and view, or a
 * cast throws.
 */
package app.editor.callbacks2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import app.captions.state.CaptionsAction
import app.context.AppContext
import com.misavia.learning.R
import com.fenriro.sdk.veui.ui.editor.v2.p_2
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton

class CameraClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val view24 = target as p_2
                with(view24) {
                    u0().f(CaptionsAction.Click)}
            }
            else -> {
                val cameraPreviewActivity = target as CameraPreviewActivity
                val galleryButton = v as GalleryButton
                // Both the data type and the mime-type extra limit the picker to images.
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
                )

                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf(
                        "image/*"
                    )
                )
                try {
                    // The picked result comes back to the activity under request code 1.
                    cameraPreviewActivity.startActivityForResult(
                        intent,
                        1
                    )
                    // Reached only after the picker started, since a missing picker jumps straight
                    // to the catch.
                    cameraPreviewActivity.k0().e("CameraState.PHOTO_ROLL_OPEN", false)
                } catch (ExceptionparseException: ActivityNotFoundException) {
                    // When no app can pick images, a long toast reports it and nothing else
                    // changes.
                    Toast.makeText(
                        AppContext.get(),
                        R.string.pesdk_issue_gallery_not_found,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
