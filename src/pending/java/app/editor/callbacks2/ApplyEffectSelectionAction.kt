/*
 * Each invoke finds the first transition whose left or right record id equals the selection's
 * media id. It passes that transition, the records built from the selection and the current time
 * as an Int to viewModel.m.c. Then it calls e0_2.g, e0_2.f, y and H in that order and returns
 * true.
 */
package app.editor.callbacks2

import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.ui.editor.v2.e0_2

class ApplyEffectSelectionAction(
    private val viewModel: e0_2,
    private val selection: VideoRecordRange,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // transitionData is null when d() returns null, when transitions is null, or when no
        // transition touches the selection.
        val transitionData = viewModel
            .Y
            .d()
            ?.transitions?.firstOrNull {
                it.leftRecordId == selection.mediaId
                        || it.rightRecordId == selection.mediaId
            }
        val newRecords = com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2.l(selection)
        val currentTime = viewModel.l().toInt()

        viewModel.m.c(newRecords, currentTime, transitionData)

        e0_2.g(
            viewModel,
            emptyMap(),
            viewModel.o()
        )
        e0_2.f(viewModel)
        viewModel.y()
        viewModel.H()

        return  true
    }
}
