/*
 * A gallery image button that starts a last-image loader from a posted runnable and shows the
 * loaded bitmap once the loader reports that loading has finished.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.ui.animation.LastImageLoader
import uiutils.ImageLoadCallbacks

class GalleryButton @JvmOverloads constructor(context: Context, attr: AttributeSet?) :
  AppCompatImageButton(context, attr, 0), ImageLoadCallbacks.ImageLoadListener {

  companion object {
    const val ZERO = 0
  }

  val loadLastImage: LastImageLoader = LastImageLoader("${System.identityHashCode(null)}LoadLastImage", this)

  init {
    val runnable = Runnable { loadLastImage.startTask() }
    post(runnable)
  }

  override fun onLoadStarted() {
  }

  override fun onLoadFinished() {
    // Posting applies the bitmap on the UI thread, and a null bitmap leaves the current image in
    // place.
    post { loadLastImage.bitmap?.let { setImageBitmap(it) } }
  }
}
