package app.effects6

/**
 * Runs when the view model's thumbnail collector is closed: the view model lets go of it, so a
 * later load obtains a new one.
 */
class GalleryPagerCallback(
    private val viewModel: TimelineBaseViewModel<*>
) : () -> Unit {
    override fun invoke() {
        viewModel.thumbsLoader = null
    }
}
