/*
 * Adds a voice recording to the editor timeline as a new VOICE music effect, titled with the next
 * free "vr-NN" number. It stops without adding anything in four cases: the recording file is
 * missing, its metadata reads as null, no timeline index is found for the start position, or the
 * free space there is below the configured minimum. The effect's length is limited to that free
 * space, the current speed stack is applied, and the effect is committed on DispatcherHolder's job
 * context.
 */
package app.music.editor

import android.net.Uri
import app.dispatch.DispatcherHolder
import app.background.SoundRawData
import app.util2.withSpeedEffects
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.withContext
import app.editor2.VoiceRecord
import java.io.File

internal class AddVoiceRecordCoroutine(
    private val viewModel: ZenteToViewModel,
    private val trackInfo: VoiceRecord
) {
    suspend operator fun invoke() {
        // Next number after the highest title among existing voice record tracks ("vr-NN")
        val n = viewModel.effects()
            .filter { it.sourceUri.path?.contains("voice_record") ?: false }
            .maxByOrNull { it.sourceTitle }
            ?.sourceTitle
            ?.let { it.removePrefix("vr-").toInt() + 1 }
            ?: 1
        // Titles are compared as strings, so the two-digit padding keeps "vr-09" below "vr-10";
        // for example, n = 3 gives "vr-03".
        val effectTitle = "vr-" + "%02d".format(n)

        val voiceRecordFile = File(trackInfo.voiceRecordingFilepath)
        // A missing recording ends the call quietly, with no effect added.
        if (!voiceRecordFile.exists()) return

        val voiceRecordUri = Uri.fromFile(voiceRecordFile)
        // The metadata becomes the effect's waveData; a null result ends the call.
        val singleTrackInfo = viewModel.audioFileReader.readMetadata(voiceRecordUri) as SoundRawData? ?: return
        // The full recording length is kept as sourceDurationMs, while the effect's own length
        // comes from the gap below.
        val duration = viewModel.audioFileReader.readDurationMs(voiceRecordUri)

        val startPosition = trackInfo.startPositionMs
        val effects = viewModel.effects()

        // Without an adjacent index there is no place on the timeline for the clip, so nothing is
        // added.
        val adjacentIndex =
            viewModel.findMostRecentIndex(startPosition, viewModel.editorConfig.minAudioDurationMs, effects)
                ?: return

        // maxSize is used as both effectDurationMs and normalSpeedEffectDurationMs, so the effect
        // can be shorter than the recording itself.
        val maxSize = viewModel.findNextStartGap(startPosition, duration, adjacentIndex)
        if (maxSize < viewModel.editorConfig.minAudioDurationMs) {
            // not enough space for this track
            return
        }

        // playUri equals sourceUri because no equalizer is applied yet, and startOnSourceMs 0
        // plays the recording from its beginning.
        val effect: EditorMusicEffect = EditorMusicEffect(
            // record id
            uuid = trackInfo.id,

            // editor audio source
            sourceUri = voiceRecordUri,
            effectDurationMs = maxSize,
            startOnSourceMs = 0L,
            // position in the timeline
            startOnTimelineMs = startPosition,
            // initial volume
            volume = 1f,

            timelineIndex = adjacentIndex,

            playUri = voiceRecordUri,
            normalSpeedEffectDurationMs = maxSize,

            equalizerEffect = null,
            fadeEffect = FadeEffect.EMPTY,

            sourceTitle = effectTitle,
            sourceDurationMs = duration,
            // descriptive metadata
            waveData = singleTrackInfo,
            type = MusicEffectType.VOICE
        ).withSpeedEffects(viewModel.playerSettings.getState().speedStack)

        // Only the commit runs on the job context; all the reads above run on the caller's
        // context.
        withContext(DispatcherHolder.instance.job) {
            viewModel.commitEffect(effect)
        }
    }
}
