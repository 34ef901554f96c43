/*
 * Declares playback for one surface: attach a URI with a callback, then play, pause and finally
 * release.
 */
package app.gallery;

import android.net.Uri;
import android.view.SurfaceHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface VideoPlayer {
    void attach(SurfaceHolder surfaceHolder, Uri uri, Function0<Unit> callback);

    void pause();

    void play();

    void release();
}
