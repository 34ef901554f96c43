/*
 * Main-thread task that performs the same HistoryState reset as HistoryResetCallback variant 0.
 * LoadSourceCallback variant 0 posts it through ThreadUtils.runOnMainThread, but only when
 * "LoadSettings.SOURCE" has changed.
 */
package app.editor.callbacks;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class HistoryResetTask extends ThreadUtils.f_2 {

    public final HistoryState history;

    public HistoryResetTask(final HistoryState history) {
        this.history = history;
    }

    @Override
    public final void run() {
        final HistoryState history = this.history;
        history.v.get(0).clear();
        history.u.put(0, 0);
        history.x.a.clear();
        history.e("HistoryState.HISTORY_CREATED", false);
    }
}
