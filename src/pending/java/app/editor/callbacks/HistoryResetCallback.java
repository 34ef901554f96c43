/*
 * Variant 0 resets a HistoryState in place: it clears element 0 of v, calls u.put(0, 0), clears
 * x.a, and then calls e with "HistoryState.HISTORY_CREATED" and false. Any other variant calls
 * refresh(false) on a GlPreviewView. HistoryResetTask repeats the variant 0 steps as a task posted
 * to the main thread.
 */
package app.editor.callbacks;

import java.util.HashMap;

import app.events.CallContext;
import app.events.CallRegistry.CallHandler;
import app.glview.GlPreviewCallRegistry;
import app.glview.GlPreviewView;
import ly.img.android.pesdk.backend.model.state.HistoryState;

public final class HistoryResetCallback implements CallHandler {
    public final int variant;

    public HistoryResetCallback(final int variant) {
        this.variant = variant;
    }

    @Override
    public final void call(final CallContext dispatcher, final Object t, final boolean sync) {
        switch (variant) {
            case 0: {
                final HistoryState history = (HistoryState) t;
                history.v.get(0).clear();
                history.u.put(0, 0);
                history.x.a.clear();
                // e is called last, after all three resets, so any work it starts runs on the
                // already cleared state.
                history.e("HistoryState.HISTORY_CREATED", false);
                return;
            }
            default: {
                // Reading the field makes sure the registry class is initialized.
                final HashMap<String, CallHandler> registryCalls = GlPreviewCallRegistry.synchronyCalls;
                ((GlPreviewView) t).refresh(false);
                return;
            }
        }
    }
}
