/*
 * Stops the captions process held by the given editor view model.
 */
package editor3

internal suspend fun destroyCaptionsCoroutine(editor: EditorViewModel) {
    editor.captionsProcess.stop()
}
