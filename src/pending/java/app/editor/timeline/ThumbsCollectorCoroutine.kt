/*
 * Suspends while collecting the view model's range thumbs flow and hands each emission to the
 * fragment's thumbs view.
 */
package app.editor.timeline

import app.flow.toFlow

suspend fun collectThumbs(viewModel: VideoTrimmerViewModel, fragment: VideoTrimmerFragment) {
    viewModel.run {
        rangeThumbsFlow.toFlow()
            .collect { thumbs ->
                with(fragment) {
                    binding.thumbsView.setThumbs(thumbs)
                }
            }
    }
}
