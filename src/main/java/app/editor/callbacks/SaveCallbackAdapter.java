package app.editor.callbacks;

import android.net.Uri;

import app.editor.ui.ExportUriHandler;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Forwards the save result to a Kotlin function.
 */
public final class SaveCallbackAdapter implements EditorSaveState.SaveCallback {

    /**
     * This is typed as a three-argument Kotlin function. The ExportUriHandler passed to the
     * constructor must therefore implement Function3.
     */
    public final Function3<StateHandler, Uri, Uri, Unit> callback;

    public SaveCallbackAdapter(final ExportUriHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onSaved(final StateHandler stateHandler, final Uri loadUri, final Uri saveUri) {
        // The value returned by invoke is discarded.
        callback.invoke(stateHandler, loadUri, saveUri);
    }
}
