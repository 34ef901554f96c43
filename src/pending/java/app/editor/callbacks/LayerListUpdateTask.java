/*
 * Deferred form of LayerListCallback variant 0. It keeps the settings and the dispatcher, and only
 * when run does it look up EditorShowState and pass it to settings.O.
 */
package app.editor.callbacks;

import app.events.CallContext;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class LayerListUpdateTask extends ThreadUtils.f_2 {

    public final LayerListSettings settings;
    /**
     * The dispatcher is kept instead of an EditorShowState so the lookup happens at run time, and
     * the instance current then is used.
     */
    public final CallContext dispatcher;

    public LayerListUpdateTask(final LayerListSettings settings, final CallContext dispatcher) {
        this.settings = settings;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        final EditorShowState showState = dispatcher.get(EditorShowState.class);
        settings.O(showState);
    }
}
