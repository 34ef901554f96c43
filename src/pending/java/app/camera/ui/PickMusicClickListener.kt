package app.camera.ui

import android.util.Log
import android.view.View
import app.background.TrackPickContract
import app.effects.ui.ExportScope
import logging.LoggerHolder
import app.ui2.PickerContract
import java.lang.ref.WeakReference

internal class PickMusicClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        with(fragment.viewModel) {
            val currentTrack = getCurrentVideo()
            val context = fragment.requireContext()
            val timeline = timeline
            val duration = timeline.getTotalDuration()
            val settings = settings
            // Uses the recorded timeline length once there is one, otherwise the settings maximum.
            // For example, 12000 ms recorded gives a 12000 ms limit.
            val maxDuration = if (duration > 0L) timeline.getTotalDuration() else settings.maxRecordedTotalVideoDurationMs
            val bundle = TrackPickContract.buildArgsWithDefaults(
                scope = ExportScope.ALL,
                currentTrack = currentTrack,
                minDuration = settings.minRecordedTotalVideoDurationMs,
                maxDuration = (maxDuration),
                arguments = arguments
            )
            // RequestUi waits for the picker result through MusicPickedListener, Content restores
            // the track at once, and null is only logged. Any other result type is ignored.
            val startResult = photoLauncher.start(context, bundle)
            if (startResult is PickerContract.PickResult.RequestUi) {
                // The launcher gets the fragment only through a weak reference, although the
                // listener still holds it directly.
                val fragmentReference = WeakReference(fragment)
                val intent = startResult.intent
                val listener = MusicPickedListener(fragment)
                photoLauncher.handleResult(fragmentReference, intent, listener)
            } else if (startResult is PickerContract.PickResult.Content) {
                fragment.restoreAudioTrack(startResult.content)
            } else if (startResult == null) {
                val message = "handlePickMusicFromSource: unhandled state - null"
                Log.w("CameraFragment", message, null)
                LoggerHolder.logger?.log("CameraFragment", message)
            }
        }
    }
}
