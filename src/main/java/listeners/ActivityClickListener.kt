package listeners

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.misavia.learning.R
import core.AppContext
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

/**
 * The camera screen's gallery button: opens the gallery to pick an image, for the screen's result
 * under the request code. (The camera screen's half of the merged
 * `app/editor/callbacks2/CameraClickListener`, whose other half serves a view that stands nowhere.)
 */
class ActivityClickListener(val activity: CameraPreviewActivity, val requestCode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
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
            activity.startActivityForResult(
                intent,
                requestCode
            )
            // Reached only if the picker launched; the exception skips this state update.
            activity.cameraState.dispatchEvent("CameraState.PHOTO_ROLL_OPEN", false)
        } catch (e: ActivityNotFoundException) {
            // No app handles ACTION_PICK, so a toast is shown instead of crashing.
            Toast.makeText(
                AppContext.context,
                R.string.pesdk_issue_gallery_not_found,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
