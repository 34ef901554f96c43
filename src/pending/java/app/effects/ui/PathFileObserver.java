package app.effects.ui;

import android.os.FileObserver;

import app.device.tracks.ReloadObserver;

public final class PathFileObserver extends FileObserver {
    public final q10.p_2<Integer, String, c10.v_2> callback;

    // 520 = CLOSE_WRITE | DELETE
    public PathFileObserver(String path, ReloadObserver callback) {
        super(path, 520);
        this.callback = callback;
    }

    @Override
    public final void onEvent(int event, String path) {
        // Passes each event code and relative path straight to the callback, without filtering.
        this.callback.invoke(event, path);
    }
}
