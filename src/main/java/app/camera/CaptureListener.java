/*
 * Receives capture lifecycle events: effect loaded, flash, size change, prepared, started and
 * stopped, recording toggles, photos, progress in milliseconds, processed image data, and errors
 * as a message or a Throwable.
 */
package app.camera;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.params.FullImageDataParams;

public interface CaptureListener {
    void onEffectLoaded(String name);
    void onFlashChanged(boolean state);
    void onSizeChanged(int width, int height);
    void onPrepared();
    void onStarted();
    void onRecordingChanged(boolean recording);
    void onStopped();
    void onPhoto(Bitmap bitmap);
    void onProgress(int msec);
    void onImageProcessed(FullImageDataParams data);
    void onError(String errorMessage);
    void onException(Throwable e);
}
