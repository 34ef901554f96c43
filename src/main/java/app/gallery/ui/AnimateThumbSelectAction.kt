/*
 * Handles a chosen thumbnail: it locks previews, shrinks the tapped thumb to 95% over 150 ms, then
 * gives ActionRunnable a vibration action and a preview-opening action.
 */
package app.gallery.ui

import android.view.View
import app.gallery.resource.GalleryResource

internal class AnimateThumbSelectAction(
    private val pagerFragment: GalleryFragment,
    private val thumbView: View,
    private val resource: GalleryResource
) : Function1<GalleryResource, Unit> {
    override fun invoke(resource: GalleryResource) {
        // Set before the animation so that ThumbClickHandler drops further taps.
        pagerFragment.viewModel.previewLock.isLocked = true
        val thumbAnimationAction = PreviewDelayAction(pagerFragment)
        // The invoke argument only supplies the selection state, while the constructor's resource
        // supplies the media shown.
        val openPreviewAction = OpenPreviewAction(
            thumbView = thumbView,
            pagerFragment = pagerFragment,
            previewResource = resource,
            sourceResource = this@AnimateThumbSelectAction.resource
        )

        thumbView.animate().setDuration(150L)
            .scaleX(0.95f)
            .scaleY(0.95f)
            .withEndAction(ActionRunnable(thumbAnimationAction, thumbView, openPreviewAction))
    }
}
