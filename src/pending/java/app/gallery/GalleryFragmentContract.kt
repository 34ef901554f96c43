package app.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.media5.CaptureMode
import app.ui2.PickerContract
import app.ui2.PickerContract.PickResult
import app.view.FragmentNavigator
import app.gallery.ui.GalleryPagerArgs
import app.gallery.ui.GalleryPagerFragment
import com.facebook.react.uimanager.r0_2
import java.lang.ref.WeakReference

/**
 * Opens the gallery pager from the calling fragment's activity; isFragmentMode chooses add over
 * replace.
 */
class GalleryFragmentContract(private val isFragmentMode: Boolean) :
    PickerContract<List<Uri>, Fragment> {

    /**
     * This is always null, so types always come from the extras.
     */
    private val mediaTypeFilter: List<CaptureMode>? = null

    /**
     * The bundle travels unchanged in an otherwise empty intent, and handleResult reads it back
     * from the extras.
     */
    override fun start(context: Context, bundle: Bundle): PickResult<List<Uri>> {
        val intent = Intent().apply {
            putExtras(bundle)
        }
        return PickResult.RequestUi(intent)
    }

    override fun handleResult(
        reference: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        // An intent without extras opens nothing.
        intent.extras?.let { extras ->
            val input = r0_2.n(extras)
            val mode = input.mode
            val types = mediaTypeFilter ?: input.types

            val galleryVideo = CaptureMode.Video in types
            val galleryImage = CaptureMode.Image in types
            val galleryAll = CaptureMode.All in types
            val args = GalleryPagerArgs(
                showVideo = galleryVideo,
                showImage = galleryImage,
                showAll = galleryAll,
                maxMediaCount = input.maxCount,
                minMediaCount = input.minCount,
                editorMode = mode,
                supportsEditorV2 = input.supportsEditorV2,
            )

            // Both branches do nothing if the fragment has already been collected.
            if (isFragmentMode) {
                reference.get()?.run {
                    FragmentNavigator.add(
                        fragmentManager = requireActivity().supportFragmentManager,
                        fragment = GalleryPagerFragment.newInstance(args),
                        containerTag = "GalleryContainer",
                        showAnimation = true,
                        false
                    )
                }
            } else {
                reference.get()?.run {
                    FragmentNavigator.replace(
                        fragmentManager = requireActivity().supportFragmentManager,
                        fragment = GalleryPagerFragment.newInstance(args),
                        containerTag = "GalleryContainer"
                    )
                }
            }
        }
    }

    override fun clearReference(reference: WeakReference<Fragment>) = Unit
}
