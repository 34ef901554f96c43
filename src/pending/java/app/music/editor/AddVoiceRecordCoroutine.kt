package app.music.editor

import android.net.Uri
import app.dispatch.DispatcherHolder
import app.util.withSpeedEffects
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.withContext
import app.editor2.VoiceRecord
import java.io.File

/**
 * Adds a voice record as a voice effect at its recorded start position. It returns without changes
 * if the file is gone, metadata can't be read, no adjacent slot is found or the free gap is too
 * short.
 */
internal class AddVoiceRecordCoroutine(
    private val viewModel: ZenteToViewModel,
    private val trackInfo: VoiceRecord
) {
    suspend operator fun invoke() {
        // Next number after the highest title among existing voice record tracks ("vr-NN")
        val n = viewModel.getEffects()
            .filter { it.sourceUri.path?.contains("voice_record") ?: false }
            .maxByOrNull { it.sourceTitle }
            ?.sourceTitle
            ?.let { it.removePrefix("vr-").toInt() + 1 }
            ?: 1
        // Two-digit padding gives titles like n = 4 → "vr-04". Without existing voice tracks n is
        // 1, giving "vr-01".
        val effectTitle = "vr-" + "%02d".format(n)

        val voiceRecordFile = File(trackInfo.voiceRecordingFilepath)
        if (!voiceRecordFile.exists()) return

        val voiceRecordUri = Uri.fromFile(voiceRecordFile)
        val singleTrackInfo = viewModel.audioLoader.readMetadata(voiceRecordUri) ?: return
        val duration = viewModel.audioLoader.readDurationMs(voiceRecordUri)

        val startPosition = trackInfo.startPositionMs
        val effects = viewModel.getEffects()

        val adjacentIndex =
            viewModel.findMostRecentIndex(startPosition, viewModel.editorLimits.minDurationMs, effects)
                ?: return

        // The gap before the next track becomes the cut length, so a long record is trimmed to
        // fit.
        val maxSize = viewModel.findNextStartGap(startPosition, duration, adjacentIndex)
        if (maxSize < viewModel.editorLimits.minDurationMs) {
            // not enough space for this track
            return
        }

        val effect: EditorMusicEffect = EditorMusicEffect(
            // record id
            effectId = trackInfo.recordId,

            // editor audio source
            sourceUri = voiceRecordUri,
            sourceCutDurationMs = maxSize,
            sourceCutOffsetMs = 0L,
            // position in the timeline
            targetTimelineMs = startPosition,
            // initial volume
            targetVolumeRatio = 1f,

            targetAdjacentQueueIdx = adjacentIndex,

            targetOriginalUri = voiceRecordUri,
            targetOriginalSourceCutDurationMs = maxSize,

            equalizer = null,
            fadeEffect = FadeEffect.EMPTY,

            sourceTitle = effectTitle,
            sourceDurationMs = duration,
            // descriptive metadata
            trackMetaData = singleTrackInfo,
            effectType = MusicEffectType.VOICE
        ).withSpeedEffects(viewModel.playerSettings.currentState().speedEffects)

        // Only the commit moves to the main dispatcher. File checks and metadata reads stay on the
        // caller's context.
        withContext(DispatcherHolder.instance.main) {
            viewModel.commitEffect(effect)
        }
    }
}
