/*
 * Shows each processingProgress value in the progress label through a formatted string resource.
 */
package autocut

import com.misavia.learning.R

suspend fun AutoCutFragment.observeProcessingProgress() {
    viewModel.processingProgress.collect { value ->
        binding.autocutProcessingProgress.text = getString(R.string.autocut_processing_progress, value)
    }
}
