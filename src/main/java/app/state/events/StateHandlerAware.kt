package app.state.events

import app.editor.ui.StateHandlerOwner

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface StateHandlerAware : StateHandlerOwner {

    override var stateHandler: StateHandler

    /**
     * Implementers hold the handler in stateHandler; bind sets it.
     */
    override fun bind(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }
}
