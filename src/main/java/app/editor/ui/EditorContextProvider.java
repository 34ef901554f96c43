package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A context that belongs to an editor: the editor activity and the themed contexts made from it.
 * Views find the editor's state handler through it.
 */
public interface EditorContextProvider {
    StateHandler getStateHandler();
}
