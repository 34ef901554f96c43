/*
 * Provides one video editor session's duration checks, export parameter setup and draft restore.
 * validateDuration compares the clips' total length with the configured limits and reports a
 * failure as a localised message on errorMessages. updateAspectSettings builds export parameters
 * with the provider's output resolution and stores them on editorState. restoreState rebuilds a
 * draft from a saved bundle through the audio file repository.
 */
package app.captions2

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.background.DraftSaveOption
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor.EditorConfig
import app.editor.EditorState
import app.editor.PlayerAction
import app.effects.model.EffectStack
import app.effects.ui.AudioFileRepository
import app.effects.ui.Draft
import app.export.ExportTaskParams
import app.playback.totalDuration
import app.ui2.SingleEvent
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.data.session.EditorSession
import effects.TimelineEffect
import com.misavia.learning.R
import java.util.concurrent.TimeUnit

class VideoEditorSession(
    val context: Context,
    val durationLimits: EditorConfig,
    val session: EditorSession,
    draftSaveOption: DraftSaveOption,
    val stateHolder: AudioFileRepository,
    val editorState: EditorState,
    val aspectSource: ResolutionProvider,
    val sizeCalculator: ResolutionCalculator,
) {

    val playbackEvents = MutableLiveData<SingleEvent<PlayerAction>>()
    val errorMessages = MutableLiveData<SingleEvent<String>>()

    companion object {
        // Uses the _9_16 aspect settings regardless of the input, and exportFlag becomes
        // releasePlayerOnStart in the stored parameters.
        @JvmStatic
        fun updateAspectSettings(
            editorSession: VideoEditorSession,
            videoRecordRanges: VideoRangeList,
            exportFlag: Boolean,
            videoEffects: List<TimelineEffect>,
            audioVolume: Float,
            effectStack: EffectStack,
        ) {
            val provider = editorSession.aspectSource
            val outputResolution = provider.outputResolution
            val aspectSettings = EditorAspectSettings._9_16
            // The cover frame size is worked out from the output resolution and the aspect ratio.
            val size = editorSession.sizeCalculator.sizeFor(outputResolution, aspectSettings.aspectRatio)
            val aspectRatio = aspectSettings.aspectRatio
            val resolution = provider.outputResolution
            val exportParams = ExportTaskParams(
                videoRecordRanges,
                effectStack,
                videoEffects,
                audioVolume,
                coverFrameSize = size,
                aspect = aspectRatio,
                videoResolution = resolution,
                releasePlayerOnStart = exportFlag,
            )
            editorSession.editorState.exportParams = exportParams
        }
    }

    /**
     * Returns false and posts one error when the total is above the maximum or below the minimum.
     * The maximum is checked first, and ignoreLimits skips both checks so the result is true.
     */
    fun validateDuration(videoRanges: List<VideoRecordRange>, ignoreLimits: Boolean): Boolean {
        val totalDurationMs = videoRanges.totalDuration()
        val limits = durationLimits
        val maxDurationMs = limits.maxTotalVideoDurationMs
        val appContext = context
        val errors = errorMessages
        // The comparison is strict, so a total equal to the maximum passes.
        if (totalDurationMs > maxDurationMs && !ignoreLimits) {
            val string = appContext.getString(
                R.string.err_videoeditor_invalid_duration_too_long,
                TimeUnit.MILLISECONDS.toMinutes(maxDurationMs)
            )
            errors.value = SingleEvent(string)
            return false
        }
        val minDurationMs = limits.minTotalVideoDurationMs
        if (totalDurationMs < minDurationMs && !ignoreLimits) {
            val string = appContext.getString(
                R.string.err_videoeditor_invalid_duration_not_enough,
                TimeUnit.MILLISECONDS.toSeconds(minDurationMs)
            )
            errors.value = SingleEvent(string)
            return false
        }
        return true
    }

    /**
     * Obtains the restored draft from the bundle and removes a copy of it from the repository. It
     * then removes a copy of the current draft re-parented to the restored one and stores the
     * restored draft (false) and then the previous one (true). Returns the restored draft.
     */
    fun restoreState(bundle: Bundle?): Draft {
        val repository = stateHolder
        val restored = AudioFileRepository.PlayerStateDefaults.replaceStateWithDefaults(repository, null, bundle, 3)
        repository.removeState(restored.copy())
        // The as cast throws when playbackState holds null or something other than a Draft.
        val value = repository.playbackState.value as Draft
        val previous = value
        repository.removeState(value.copy(parent = restored))
        AudioFileRepository.PlayerStateDefaults.setStateWithDefaults(repository, restored, false, bundle, 6)
        AudioFileRepository.PlayerStateDefaults.setStateWithDefaults(repository, previous, true, bundle, 4)
        return restored
    }
}
