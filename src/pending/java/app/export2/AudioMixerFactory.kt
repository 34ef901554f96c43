package app.export2

import android.content.Context
import app.music.MusicEffect
import com.fenriro.sdk.ve.media.l_2

internal class AudioMixerFactory(
    val context: Context,
    val audioSources: List<MusicEffect>,
    val thread: ExportAudioThread,
) : Function0<l_2> {

    /**
     * Each call builds a new mixer; the thread's lazy keeps it to one per thread.
     */
    override fun invoke(): l_2 {
        return l_2(
            context,
            audioSources,
            BufferWriter(thread),
            thread.encoders,
        )
    }

}
