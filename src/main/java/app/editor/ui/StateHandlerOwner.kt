package app.editor.ui

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * An object that belongs to one editor and reaches its state through the editor's state handler.
 */
interface StateHandlerOwner {
    val stateHandler: StateHandler

    /** Gives the object the state handler of the editor it now belongs to. */
    fun bind(stateHandler: StateHandler)
}
