package app.editor.timeline

import app.effects6.TrimmerResultObserver

/**
 * The trimmer screen's save results, shown on the screen it holds: the wait indicator, the
 * messages within the editor's duration limits, and the trimmed clips handed to the host.
 */
class TrimmerFragmentResultObserver(val fragment: VideoTrimmerFragment) : TrimmerResultObserver(
    fragment.requireContext(),
    fragment.viewModel.timelineLimits.minVideoDurationMs,
    fragment.viewModel.timelineLimits.maxVideoDurationMs,
)
