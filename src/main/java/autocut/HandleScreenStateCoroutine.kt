/*
 * Drives the auto-cut screen from the view model's stream of screen states, where each received
 * state switches the loading, error and result view groups. The local startTime carries across
 * states to time one processing run. The idle state starts a looping preview animation over the
 * segment images and a coroutine that updates the progress label. The error, ready and processing
 * states each call cancelProgressAnimation, and the error state also drops the animator set. On
 * each idle state the fragment's animatorSet and progressJob are cancelled before being replaced,
 * so only one animation and one progress collector run at a time.
 */
package autocut

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.view.setThrottledClickListener
import autocut.ScreenState.ScreenStateError
import autocut.ScreenState.ScreenStateIdle
import autocut.ScreenState.ScreenStateProcessing
import autocut.ScreenState.ScreenStateReady
import kotlinx.coroutines.launch
import logging.LoggerHolder

suspend fun AutoCutFragment.handleScreenState() {
    // Start of the current processing run, -1 when none is measured
    var startTime = -1L
    // States are handled one at a time in this single collector, so startTime is never touched
    // concurrently.
    viewModel.viewState.collect { screenState ->
        "Received screen state = $screenState".also {
            Log.d("AutoCut", it)
            LoggerHolder.logger?.log("AutoCut", it)
        }

        when (screenState) {
            ScreenStateIdle -> {
                // A repeated idle state keeps the earlier start, so the measured time covers the
                // whole run.
                if (startTime == -1L) {
                    startTime = SystemClock.elapsedRealtime()
                }

                binding.autoCutErrorGroup.visibility = View.GONE
                binding.presentingGroup.visibility = View.GONE

                binding.autocutLoadingGroup.visibility = View.VISIBLE
                binding.autocutLoadingBackground.visibility = View.VISIBLE

                binding.autocutBackView.visibility = View.VISIBLE

                animatorSet?.cancel()
                animatorSet = AnimatorSet()

                // Shows the first segment's image, and first() throws if the segment list is
                // empty, so an idle state needs at least one segment.
                imageLoader.loadWithCallbacks(binding.imagePreview,
                    viewModel.segmentsState.value.first().sourceUri, null, null, false, 0, true, {}, {})

                // One turn takes 1300 ms, the same as one out-and-back cycle (650 ms each way) of
                // the reversing scale and alpha animators, so shrinking, fading and spinning line
                // up on every turn.
                val rotateAnimator = ObjectAnimator.ofFloat(binding.imagePreview, View.ROTATION, 0f, 360f)
                rotateAnimator.duration = 650 * 2L
                rotateAnimator.interpolator = LinearInterpolator()
                rotateAnimator.repeatMode = ValueAnimator.RESTART
                rotateAnimator.repeatCount = ValueAnimator.INFINITE

                val scaleXAnimator = ObjectAnimator.ofFloat(binding.imagePreview, View.SCALE_X, 1f, 0.4f)
                scaleXAnimator.duration = 650L
                scaleXAnimator.interpolator = LinearInterpolator()
                scaleXAnimator.repeatMode = ValueAnimator.REVERSE
                scaleXAnimator.repeatCount = ValueAnimator.INFINITE

                val scaleYAnimator = ObjectAnimator.ofFloat(binding.imagePreview, View.SCALE_Y, 1f, 0.4f)
                scaleYAnimator.duration = 650L
                scaleYAnimator.interpolator = LinearInterpolator()
                scaleYAnimator.repeatMode = ValueAnimator.REVERSE
                scaleYAnimator.repeatCount = ValueAnimator.INFINITE

                // This is null when there are fewer than two segments, and then no swap listener
                // is added, so the preview keeps the first image.
                val secondUri = viewModel.segmentsState.value.let { list ->
                    list.takeIf { it.size > 1 }?.get(1)?.sourceUri
                }

                if (secondUri != null) {
                    scaleYAnimator.addListener(PreviewAnimationListener(this, secondUri))
                }

                val alphaAnimator = ObjectAnimator.ofFloat(binding.imagePreview, View.ALPHA, 1f, 0f)
                alphaAnimator.duration = 650L
                alphaAnimator.interpolator = AccelerateInterpolator()
                alphaAnimator.repeatMode = ValueAnimator.REVERSE
                alphaAnimator.repeatCount = ValueAnimator.INFINITE

                animatorSet?.playTogether(rotateAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator)
                animatorSet?.start()

                // The old collector is cancelled first so that two coroutines never write the
                // label, and the view lifecycle scope ends the new one when the view is destroyed.
                progressJob?.cancel()
                progressJob = viewLifecycleOwner.lifecycleScope.launch {
                    observeProcessingProgress()
                }
            }
            ScreenStateError -> {
                // An error abandons the timing run, so no processing time is logged for it.
                startTime = -1L

                animatorSet?.cancel()
                animatorSet = null

                binding.autocutLoadingGroup.visibility = View.GONE
                binding.presentingGroup.visibility = View.GONE
                binding.autocutLoadingBackground.visibility = View.VISIBLE
                binding.autoCutErrorGroup.visibility = View.VISIBLE

                binding.autocutBackView.visibility = View.VISIBLE

                binding.autocutErrorButton.setThrottledClickListener(3) {
                    Log.d("AutoCut", "Restart")
                    LoggerHolder.logger?.log("AutoCut", "Restart")
                    viewModel.startProcessing()
                }

                cancelProgressAnimation()
            }
            is ScreenStateReady -> {
                // Logs only when a run is being timed, for example an idle state at 10000 ms and a
                // ready state at 13500 ms log 3500, and the reset makes a later ready state log
                // nothing.
                if (startTime > -1L) {
                    val processingTime = SystemClock.elapsedRealtime() - startTime
                    startTime = -1L
                    Log.d("AutoCut", "=== PROCESSING TIME = $processingTime")
                    LoggerHolder.logger?.log("AutoCut", "=== PROCESSING TIME = $processingTime")
                }

                binding.autocutLoadingBackground.visibility = View.GONE
                binding.autocutLoadingGroup.visibility = View.GONE
                binding.autoCutErrorGroup.visibility = View.GONE

                binding.autocutBackView.visibility = View.GONE

                binding.presentingGroup.visibility = View.VISIBLE

                // Outside the editor the warning subtitle is hidden, and otherwise its visibility
                // is left unchanged.
                if (!openedFromEditor) {
                    binding.autocutWarningSubtitle.visibility = View.GONE
                }

                themesAdapter.submitList(screenState.result)

                // Playback starts automatically only while the fragment is resumed.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    viewModel.play(true)
                }

                cancelProgressAnimation()

            }
            is ScreenStateProcessing -> {
                // Handles timing and views the same way as the ready state, but neither starts
                // playback nor touches the warning subtitle.
                if (startTime > -1L) {
                    val processingTime = SystemClock.elapsedRealtime() - startTime
                    startTime = -1L
                    Log.d("AutoCut", "=== PROCESSING TIME = $processingTime")
                    LoggerHolder.logger?.log("AutoCut", "=== PROCESSING TIME = $processingTime")
                }

                binding.autocutLoadingBackground.visibility = View.GONE
                binding.autocutLoadingGroup.visibility = View.GONE
                binding.autoCutErrorGroup.visibility = View.GONE

                binding.autocutBackView.visibility = View.GONE

                binding.presentingGroup.visibility = View.VISIBLE

                themesAdapter.submitList(screenState.result)

                cancelProgressAnimation()
            }
        }
    }
}
