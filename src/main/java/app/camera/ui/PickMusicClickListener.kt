/*
 * Opens the music picker on click, with arguments built from the current track, the recording
 * timeline and the duration limits in the config. The picker either returns a track immediately,
 * which becomes the fragment's audio track, or requests UI, whose result later arrives through
 * MusicPickedListener.
 */
package app.camera.ui

import android.util.Log
import android.view.View
import app.background.TrackPickContract
import app.effects.ui.ExportScope
import app.effects.ui.TrackData
import androidx.fragment.app.Fragment
import logging.LoggerHolder
import app.ui2.PickerContract
import java.lang.ref.WeakReference

internal class PickMusicClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        with(fragment.viewModel) {
            val currentTrack = selectedTrackData
            val context = fragment.requireContext()
            val timeline = recordingTimeline
            val duration = timeline.totalDuration
            val settings = config
            // Caps the track at what has been recorded so far: a total of 12000 passes through
            // unchanged, while 0 (nothing recorded) falls back to the configured maximum.
            val maxDuration = if (duration > 0L) timeline.totalDuration else settings.maxRecordedTotalVideoDurationMs
            val bundle = TrackPickContract.buildArgsWithDefaults(
                exportScope = ExportScope.ALL,
                lastProvidedTrack = currentTrack,
                minDuration = settings.minRecordedTotalVideoDurationMs,
                trackDuration = (maxDuration),
                trackBundle = arguments
            )
            val startResult = musicPicker.start(context, bundle)
            // Any non-null result other than RequestUi or Content falls through every branch and
            // is ignored.
            if (startResult is PickerContract.PickResult.RequestUi<*>) {
                // A weak reference keeps the picker's pending result handling from holding the
                // fragment alive.
                val fragmentReference = WeakReference<Fragment>(fragment)
                val intent = startResult.intent
                val listener = MusicPickedListener(fragment)
                musicPicker.handleResult(fragmentReference, intent, listener)
            } else if (startResult is PickerContract.PickResult.Content<*>) {
                fragment.setAudioTrack(startResult.content as TrackData?)
            } else if (startResult == null) {
                val message = "handlePickMusicFromSource: unhandled state - null"
                Log.w("CameraFragment", message, null)
                LoggerHolder.logger?.log("CameraFragment", message)
            }
        }
    }
}
