/*
 * Empties the caption segments, removes unmatched effects, runs the save-effects coroutine to
 * completion and then calls p0 on the sheet. FragmentActionListener hands it to the
 * DELETE_ALL_CAPTIONS alert.
 */
package app.captions.callbacks

import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class CaptionsSetupAction(
    private val sheet: CaptionsBottomSheet
) : () -> Unit {

    override fun invoke() {
        val viewModel = sheet.u0()
        viewModel.captionSegments.value = emptyList()
        viewModel.removeUnmatchedEffects()
        // Blocks until the coroutine has finished before the sheet is closed
        val coroutine = ObjectEffectEditorViewModel.SaveEffectsContinuation(sheet.u0(), null)
        runBlocking(EmptyCoroutineContext, coroutine)
        sheet.p0()
    }
}
