/*
 * Opens the gallery pager from a host Fragment. start copies the caller's bundle into an Intent.
 * handleResult parses those extras into Params and maps the requested capture types, item counts,
 * mode and editor flag into GalleryPagerArgs. It then hands a new GalleryPagerFragment to
 * FragmentNavigator on the host activity's fragment manager. isFragmentMode is fixed at
 * construction and chooses between adding the pager and replacing the current fragment.
 */
package app.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.background.Params
import app.media5.CaptureMode
import app.ui2.PickerContract
import app.ui2.PickerContract.PickResult
import app.view.FragmentNavigator
import app.gallery.ui.GalleryPagerArgs
import app.gallery.ui.GalleryPagerFragment
import java.lang.ref.WeakReference

class GalleryFragmentContract(private val isFragmentMode: Boolean) :
    PickerContract<List<Uri>, Fragment> {

    /**
     * Always null, so handleResult always uses the types from the bundle.
     */
    private val mediaTypeFilter: List<CaptureMode>? = null

    override fun start(context: Context, bundle: Bundle?): PickResult<List<Uri>> {
        val intent = Intent().apply {
            bundle?.let(::putExtras)
        }
        return PickResult.RequestUi(intent)
    }

    override fun handleResult(
        reference: WeakReference<Fragment>?,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        intent.extras?.let { extras ->
            val input = Params.fromBundle(extras)
            val mode = input.mode
            val types = mediaTypeFilter ?: input.types

            val galleryVideo = CaptureMode.Video in types
            val galleryImage = CaptureMode.Image in types
            val galleryAll = CaptureMode.All in types
            val args = GalleryPagerArgs(
                supportsVideo = galleryVideo,
                supportsImage = galleryImage,
                supportsAllMedia = galleryAll,
                maxItems = input.maxCount,
                minItems = input.minCount,
                mode = mode,
                supportsEditorV2 = input.supportsEditorV2,
            )

            // Both branches tag the pager "GalleryContainer". Only the add branch passes the two
            // extra flags to FragmentNavigator.
            if (isFragmentMode) {
                reference?.get()?.run {
                    // The activity's fragment manager is used here, not this fragment's child
                    // manager.
                    FragmentNavigator.addFragment(
                        requireActivity().supportFragmentManager,
                        GalleryPagerFragment.newInstance(args),
                        "GalleryContainer",
                        true,
                        false
                    )
                }
            } else {
                reference?.get()?.run {
                    // Replacing swaps out whatever currently occupies the navigator's container
                    // instead of layering the pager over it.
                    FragmentNavigator.replaceFragment(
                        requireActivity().supportFragmentManager,
                        GalleryPagerFragment.newInstance(args),
                        "GalleryContainer"
                    )
                }
            }
        }
    }

    override fun clearReference(reference: WeakReference<Fragment>?) = Unit
}
