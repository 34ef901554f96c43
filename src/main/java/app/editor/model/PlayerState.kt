package app.editor.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.editor.EditorConfig
import app.playback.totalDuration
import app.ui2.SingleEvent
import app.video.resolution.VideoRecordRange
import com.misavia.learning.R
import java.util.concurrent.TimeUnit

/**
 * The V2 preview's session check: whether the clips may go on, by the editor's duration limits.
 * A refusal posts one message to exportState.
 */
class PlayerState(
    private val context: Context,
    private val editorConfig: EditorConfig,
) {
    val exportState = MutableLiveData<SingleEvent<String>>()

    /**
     * True only when the clips' total duration is within the configured limits; ignoreLimits skips
     * both checks. The minimum is checked only when the maximum passed, so one message at most.
     */
    fun validateDuration(videoRanges: List<VideoRecordRange>, ignoreLimits: Boolean): Boolean {
        val totalDurationMs = videoRanges.totalDuration()
        if (totalDurationMs > editorConfig.maxTotalVideoDurationMs && !ignoreLimits) {
            // The limit is shown in whole minutes, truncated.
            exportState.value = SingleEvent(
                context.getString(
                    R.string.err_videoeditor_invalid_duration_too_long,
                    TimeUnit.MILLISECONDS.toMinutes(editorConfig.maxTotalVideoDurationMs)
                )
            )
            return false
        }
        if (totalDurationMs < editorConfig.minTotalVideoDurationMs && !ignoreLimits) {
            exportState.value = SingleEvent(
                context.getString(
                    R.string.err_videoeditor_invalid_duration_not_enough,
                    TimeUnit.MILLISECONDS.toSeconds(editorConfig.minTotalVideoDurationMs)
                )
            )
            return false
        }
        return true
    }
}
