package app.editor.callbacks;

import android.net.Uri;

import app.editor.ui.ExportUriHandler;
import c10.v_2;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import q10.q;

/**
 * Forwards the save result to a Kotlin function.
 */
public final class SaveCallbackAdapter implements EditorSaveState.a_2 {

    /**
     * This is typed as a three-argument Kotlin function. The ExportUriHandler passed to the
     * constructor must therefore implement q.
     */
    public final q<StateHandler, Uri, Uri, v_2> callback;

    public SaveCallbackAdapter(final ExportUriHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void a(final StateHandler stateHandler, final Uri loadUri, final Uri saveUri) {
        // The value returned by invoke is discarded.
        callback.invoke(stateHandler, loadUri, saveUri);
    }
}
