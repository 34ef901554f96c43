/*
 * Opens the full-screen preview for a thumbnail. It reads the thumb's screen position, asks
 * callback2 whether the previewed item is selected, and works out the media size. It packs all of
 * this into PreviewArgs for a PreviewFragment, which FragmentNavigator adds. Selection comes from
 * previewResource, while the uri, size and video flag come from sourceResource.
 */
package app.gallery.ui

import android.graphics.Rect
import android.util.Size
import android.view.View
import androidx.core.os.bundleOf
import animation3.PreviewArgs
import animation3.PreviewFragment
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import app.view.FragmentNavigator

/**
 * Used after thumbs animation.
 */
internal class OpenPreviewAction(
    private val thumbView: View,
    private val pagerFragment: GalleryFragment,
    private val previewResource: GalleryResource,
    private val sourceResource: GalleryResource
) : Function0<Unit> {
    override fun invoke() {
        val loc = IntArray(2)
        thumbView.getLocationOnScreen(loc)

        // With no callback, the preview opens as unselected.
        val isSelected = pagerFragment.callback2?.isSelected(previewResource) ?: false
        val requestKey = "PREVIEW_REQUEST_${pagerFragment.args.galleryMediaType}"
        val sourceUri = sourceResource.sourceUri
        val resource = sourceResource
        val viewModel = pagerFragment.viewModel
        // The size decoded through the view model comes first. If reading throws, or the resource
        // is neither a video nor an image, the width and height stored on the resource are used.
        val resourceSize = when (resource) {
            is VideoGalleryResource -> with(viewModel) { resource.runCatching { readVideoSize() } }
            is ImageGalleryResource -> with(viewModel) { resource.runCatching { readImageSize() } }
            else -> null
        }?.getOrNull() ?: Size(resource.width, resource.height)
        val origin = Rect(loc[0], loc[1], thumbView.width, thumbView.height)
        val args = PreviewArgs(
            requestKey = requestKey,
            isSelected = isSelected,
            uri = sourceUri,
            mediaSize = resourceSize,
            isVideo = resource is VideoGalleryResource,
            thumbPos = origin
        )
        val fragmentManager = pagerFragment.requireActivity().supportFragmentManager
        val fragment = PreviewFragment().apply {
            arguments = bundleOf("EXTRA_PREVIEW_ARGS" to args)
        }
        FragmentNavigator.addFragment(fragmentManager, fragment, "PreviewFragment", true, false)
    }
}
