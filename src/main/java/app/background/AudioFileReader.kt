package app.background

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.ve.media.AudioTrimmer

/**
 * Reads an audio file for the editor: its length from its audio track, and its samples, decoded
 * as they are stored, for the sound wave (null when nothing decodes).
 */
internal class AudioFileReader(private val context: Context) : MediaDurationReader {

    override suspend fun readMetadata(uri: Uri): Any? =
        AudioTrimmer.trimAudio(context, uri, AudioTrimmer.OutputMode.AS_IS)?.let { data ->
            val samples = ShortArray(data.shortBuffer.remaining()).also { data.shortBuffer.get(it) }
            SoundRawData(data.sampleRate, data.channels, samples.toList())
        }

    override fun readDurationMs(uri: Uri): Long =
        app.media5.MediaDurationReader(false).getUriDurationMillis(context, uri, null)
}
