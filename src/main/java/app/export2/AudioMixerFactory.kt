/*
 * Builds the AudioMixer for ExportAudioThread when the thread first reads its lazy mixer, wiring
 * in the thread's frame outputs and a BufferWriter that feeds the thread's encoder.
 */
package app.export2

import android.content.Context
import com.fenriro.sdk.ve.media.AudioMixer
import effects.TimelineEffect

internal class AudioMixerFactory(
    val context: Context,
    val audioSources: List<TimelineEffect>,
    val thread: ExportAudioThread,
) : Function0<AudioMixer> {

    override fun invoke(): AudioMixer {
        return AudioMixer(
            context,
            audioSources,
            BufferWriter(thread),
            thread.encoders,
        )
    }

}
