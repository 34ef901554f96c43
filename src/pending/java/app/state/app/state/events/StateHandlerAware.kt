package app.state.events

import app.editor.ui.StateHandlerOwner

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface StateHandlerAware : StateHandlerOwner {

    fun setStateHandler(stateHandler: StateHandler)

    /**
     * Implementers write only setStateHandler; bind forwards to it.
     */
    override fun bind(stateHandler: StateHandler) = setStateHandler(stateHandler)
}
