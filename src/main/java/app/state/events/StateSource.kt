package app.state.events

import editor.EditorType

/**
 * Where state models are looked up by class: the editor's state handler, or a settings list
 * before an editor is opened.
 */
interface StateSource {
    val editorType: EditorType

    fun <T> getStateModel(type: Class<T>): T
}
