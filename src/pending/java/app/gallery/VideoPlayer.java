package app.gallery;

import android.net.Uri;
import android.view.SurfaceHolder;

import playback.PlaybackCallback;

/**
 * Contract for playback on a surface; ExoVideoPlayer hands the callback to EndOfMediaListener.
 */
public interface VideoPlayer {
    void attach(SurfaceHolder surfaceHolder, Uri uri, PlaybackCallback callback);

    void pause();

    void play();

    void release();
}
