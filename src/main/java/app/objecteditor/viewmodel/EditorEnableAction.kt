/*
 * When invoked, restarts the editor's captions, then shows its captions sheet.
 */
package app.objecteditor.viewmodel

class EditorEnableAction(
    private val editor: TimelineEffectEditorFragment
) : () -> Unit {
    override fun invoke() {
        editor.viewModel.restartCaptions(true)
        editor.showCaptionsSheet()
    }
}
