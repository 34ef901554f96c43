/*
 * Turns one-shot trimmer save results into UI reactions on the trimmer fragment. Each event is
 * consumed once through getContentIfNotHandled. On success, the trim ranges and track data go to
 * the fragment's actionCallback. On cancel, the wait dialog is shown. On failure, the dialog is
 * hidden and a message chosen by exception type is shown. Every branch casts this to
 * TrimmerFragmentResultObserver, so only such an instance can handle a result.
 */
package app.effects6

import android.content.Context
import android.util.Log
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.editor.timeline.TrimmerFragmentResultObserver
import trimmer.VideoTrimmerViewModel
import trimmer.VideoTrimmerViewModel.SaveResult
import logging.LoggerHolder
import app.ui2.SingleEvent
import app.view.IconLoader
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.NotEnoughDurationException
import com.fenriro.sdk.veui.data.OutOfRangeDurationException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.misavia.learning.R
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The duration limits are used only to fill in the two duration error messages.
 */
open class TrimmerResultObserver(
    context: Context, val minDurationMs: Long, val maxDurationMs: Long
) : Observer<SingleEvent<VideoTrimmerViewModel.SaveResult>> {

    /**
     * A null message means no message is shown.
     */
    data class Failure(val message: String?)

    /**
     * If the context has been collected, each string lookup yields null and no message is shown.
     */
    val contextRef = WeakReference(context)

    // The results are shown on the fragment held by the concrete observer
    override fun onChanged(value: SingleEvent<SaveResult>) {
        /**
         * Returns null for an event already handled, which falls to the warning branch.
         */
        when (val result = value.getContentIfNotHandled()) {
            is SaveResult.Success -> (this as TrimmerFragmentResultObserver).fragment.actionCallback
                ?.onTrimmed(result.videoRecordRanges, result.trackData)

            is SaveResult.Cancelled ->
                (this as TrimmerFragmentResultObserver).fragment.binding.trimmerWaitDialog.isVisible = true

            is SaveResult.Failure -> {
                // Durations are cut to whole seconds, so a limit of 1500 ms appears as 1.
                val failure = when (val ex = result.reason) {
                    is NoSpaceLeftException ->
                        Failure(contextRef.get()?.getString(R.string.err_no_space_left))

                    is OutOfRangeDurationException -> Failure(
                        contextRef.get()?.getString(
                            R.string.err_trimmer_invalid_duration,
                            TimeUnit.MILLISECONDS.toSeconds(minDurationMs),
                            TimeUnit.MILLISECONDS.toSeconds(maxDurationMs),
                        )
                    )

                    is NotEnoughDurationException -> Failure(
                        contextRef.get()?.getString(
                            R.string.err_trimmer_invalid_duration_not_enough,
                            TimeUnit.MILLISECONDS.toSeconds(minDurationMs),
                        )
                    )

                    is StoppedTrimmerTaskException -> {
                        // nothing todo
                        Failure(null)
                    }

                    else -> {
                        // Any exception not matched above falls back to the generic internal error
                        // text.
                        val errDescription = contextRef.get()?.getString(R.string.err_trimmer_internal)
                        Failure(errDescription)
                    }
                }

                (this as TrimmerFragmentResultObserver).fragment.run {
                    // The dialog is hidden for every failure, including a stopped task that shows
                    // no message.
                    binding.trimmerWaitDialog.isVisible = false
                    failure.message?.let {
                        IconLoader.showMessage(binding.trimmerParentView, it)
                    }
                }
            }

            // Logs the warning both to Logcat and to the shared logger, if one is set.
            null -> {
                Log.w("TrimmerResultObserver", "Unhandled state - null", null)
                LoggerHolder.logger?.warn("TrimmerResultObserver", "Unhandled state - null")
            }
        }
    }
}
