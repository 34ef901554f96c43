/*
 * Prepares editing in the model, then notifies the host callback if one is set.
 */
package editor3

class StartEditorAction(private val editor: EditorFragment) : Function0<Unit> {
    override fun invoke() {
        editor.viewModel.prepareEditing()
        editor.actionCallback?.onEditApplied()
    }
}
