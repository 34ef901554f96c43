package app.color

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import animation3.PreviewFragment
import animation3.PreviewResult
import app.gallery.ui.GalleryFragment

class PreviewResultHandler(val target: Any, val mode: Int) : FragmentResultListener {

    override fun onFragmentResult(key: String, bundle: Bundle) {
        target as GalleryFragment
        val result = bundle.getParcelable<PreviewResult>(PreviewFragment.KEY_PREVIEW_RESULT)
        // A missing result, or one whose selection was left as it was, is ignored.
        if (result != null && result.selectionChanged) {
            // Find the resource the preview belongs to.
            val resource = target.viewModel.resources?.firstOrNull { it.sourceUri == result.uri }
                ?: return
            target.callback2?.select(resource)
        }
    }
}
