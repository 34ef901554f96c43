/*
 * Works like the File-based observer but takes a String path. Each event code and relative path
 * goes unchanged to the Kotlin callback, on Android's observer thread, once startWatching() is
 * called.
 */
package app.effects.ui;

import android.os.FileObserver;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PathFileObserver extends FileObserver {
    public final Function2<Integer, String, Unit> callback;

    // 520 = CLOSE_WRITE | DELETE
    public PathFileObserver(String path, Function2<Integer, String, Unit> callback) {
        super(path, 520);
        this.callback = callback;
    }

    @Override
    public final void onEvent(int event, String path) {
        this.callback.invoke(event, path);
    }
}
