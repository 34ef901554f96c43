package app.editor.ui;

import android.view.LayoutInflater;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A context that belongs to an editor: the editor activity and the themed contexts made from it.
 * Views find the editor's state handler through it.
 */
public interface EditorContextProvider {
    StateHandler getStateHandler();

    EditorActivity2 getEditor();

    EditorActivity2.ThemedEditorContext getThemedContext();

    LayoutInflater getInflater();

    /** An inflater for the theme, the editor's own for theme 0. */
    LayoutInflater inflaterFor(int theme);

    AssetConfig getAssetConfig();
}
