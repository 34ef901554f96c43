/*
 * Receives camera events: errors and state codes, raw frame buffers with their size, captured
 * photos, recording start and stop, flash and effect changes, progress in milliseconds, readiness,
 * exceptions, recorded video info and preview size.
 */
package app.camera;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface CameraCallback {
    void onCameraError(int statusCode);
    void onStateChanged(int state);
    void onFrameData(ByteBuffer data, int width, int height);
    void onPhotoCaptured(Bitmap bitmap);
    void onRecordingStarted(String path);
    void onRecordingStopped();
    void onFlashChanged(boolean flashState);
    void onEffectLoaded(String name);
    void onProgress(int timeMs);
    void onReady();
    void onStarted();
    void onException(Throwable e);
    void onFrameInfo(RecordedVideoInfo info);

    void onPreviewSize(int width, int height);
}
