package app.cover

import androidx.lifecycle.asFlow
import databinding.FragmentExtendedCoverImageBinding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Hands the video's thumbnails to the frame picker: first their layout over the clips, then the
 * bitmaps as they are collected.
 */
internal suspend fun collectCoverState(
    fragment: ExtendedCoverImageFragment,
    binding: FragmentExtendedCoverImageBinding
) {
    val picker = binding.extendedCoverImageThumbnailPicker
    coroutineScope {
        launch { fragment.viewModel.thumbsMetaLiveData.asFlow().collect { picker.setThumbsMeta(it) } }
        fragment.viewModel.thumbsFlow.collect { picker.setThumbs(it) }
    }
}
