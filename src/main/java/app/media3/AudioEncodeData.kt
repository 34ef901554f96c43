package app.media3

import android.net.Uri

/** Audio sources to encode; at most one of them may be the microphone. */
data class AudioEncodeData(
    val extraAudioSourceUri: Uri,
    val sources: List<AudioInput>,
) {
    fun findMicSource(): AudioInput.Mic? {
        return sources.filterIsInstance<AudioInput.Mic>().firstOrNull()
    }

    /**
     * Construction fails with more than one mic source, so findMicSource has at most one match.
     */
    init {
        require( sources.count { it is AudioInput.Mic } <= 1)
    }
}
