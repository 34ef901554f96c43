package app.camera.ui

import android.app.Application
import audio.AudioTrack
import com.misavia.learning.R
import events.Event
import java.io.IOException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Holds the selected audio track and reports an error when the new track's file has no duration.
 */
class AudioTrackProperty(
    private val viewModel: CameraViewModel,
    private val application: Application,
) : ObservableProperty<AudioTrack?>(null) {

    /**
     * Runs after every assignment; null skips the check.
     */
    override fun afterChange(property: KProperty<*>, oldValue: AudioTrack?, newValue: AudioTrack?) {
        if (newValue != null) {
            var duration = 0L
            try {
                duration = viewModel.mediaMetadata.durationMs(newValue.uri.path.toString())
            } catch (e: IOException) {
                // an unreadable file keeps a zero duration
            } catch (e: IllegalArgumentException) {
                // an unreadable file keeps a zero duration
            }
            // A zero duration, whether read or left by a caught exception, raises the damaged
            // music file error.
            if (duration == 0L) {
                viewModel.errorEvent.l(Event(Exception(application.getString(R.string.notification_damage_music_file))))
            }
        }
    }
}
