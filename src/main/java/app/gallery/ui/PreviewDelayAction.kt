package app.gallery.ui

/**
 * Used in animation of thumbs.
 */
internal class PreviewDelayAction(
    private val pagerFragment: GalleryFragment
) : Function0<Unit> {
    /**
     * AnimateThumbSelectAction passes this to ActionRunnable as an end action of the thumb
     * animation.
     */
    override fun invoke() {
        pagerFragment.viewModel.clickFeedback.vibrate(2L)
    }
}
