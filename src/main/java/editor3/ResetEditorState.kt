/*
 * Releases the view model's editor controller, resets it, then sets the editor state to Empty.
 */
package editor3

internal class ResetEditorState(
    private val viewModel: EditorViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.editorController.release()
        viewModel.editorController.reset()
        viewModel.editorState.value = EditorViewModel.EditorStateHolder.Empty
    }
}
