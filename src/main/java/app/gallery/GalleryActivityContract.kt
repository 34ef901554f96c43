/*
 * Turns a picker request into the gallery pager screen inside a FragmentActivity. start only packs
 * the caller's bundle into an Intent and asks for UI. handleResult later reads that Intent's
 * extras back as Params, turns the requested capture types into GalleryPagerArgs flags and adds a
 * GalleryPagerFragment to the activity. The activity is held weakly, so nothing is shown once it
 * has been collected.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import app.background.Params
import app.media5.CaptureMode
import app.ui2.PickerContract
import app.ui2.PickerContract.PickResult
import app.gallery.ui.GalleryPagerArgs
import app.gallery.ui.GalleryPagerFragment
import com.misavia.learning.R
import java.lang.ref.WeakReference

class GalleryActivityContract : PickerContract<List<Uri>, FragmentActivity> {

    /**
     * A null bundle gives an Intent with no extras, and handleResult then opens nothing.
     */
    override fun start(context: Context, bundle: Bundle?): PickResult<List<Uri>> =
        PickResult.RequestUi(Intent().apply { bundle?.let(::putExtras) })

    override fun handleResult(
        reference: WeakReference<FragmentActivity>?,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        intent.extras?.let { extras ->
            val input = Params.fromBundle(extras)
            val mode = input.mode
            val types = input.types
            val galleryVideo = types.contains(CaptureMode.Video)
            val galleryImage = types.contains(CaptureMode.Image)
            val galleryAll = types.contains(CaptureMode.All)
            val args = GalleryPagerArgs(
                supportsVideo = galleryVideo,
                supportsImage = galleryImage,
                supportsAllMedia = galleryAll,
                maxItems = input.maxCount,
                minItems = input.minCount,
                mode = mode
            )

            reference?.get()?.run {
                val manager = supportFragmentManager
                // The tag check stops a repeated result from stacking a second gallery on top of
                // the first.
                if (manager.findFragmentByTag("GalleryContainer") == null) {
                    manager.commit {
                        add(
                            R.id.welveFenFragmentContainer,
                            GalleryPagerFragment.newInstance(args),
                            "GalleryContainer"
                        )
                        // Recording the transaction lets back navigation remove the gallery again.
                        addToBackStack("GalleryContainer")
                    }
                }
            }
        }
    }


    /**
     * This contract keeps no reference, so there is nothing to clear.
     */
    override fun clearReference(reference: WeakReference<FragmentActivity>?) = Unit
}
