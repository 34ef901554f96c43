/*
 * Render-side engine that also receives download callbacks. It takes picture-in-picture sources,
 * an output size with a FrameBuffer target and a layout. It starts and stops preview, switches
 * camera, loads effects, applies blur, seek, zoom and duration, records to a file with an audio
 * source and rate, processes image data and captures photos.
 */
package app.camera;

import app.dispatch.DownloadCallback;
import app.gl2.FrameBuffer;
import app.pictureinpicture.PictureInPictureSourceParams;
import app.pip2.PipParamsComposition;

import com.fenriro.sdk.core.params.FullImageDataParams;

public interface CameraEngine extends DownloadCallback {
    void addRenderSource(PictureInPictureSourceParams params);
    void setSize(int width, int height);
    void setRenderTarget(FrameBuffer buffer);
    void setLayout(PipParamsComposition layout);
    void startPreview();
    void stopPreview();
    void switchCamera();
    void loadEffect(String query);

    void setBlur(float b);
    void seekTo(long positionMs);
    void setZoom(float level);
    void setDuration(long ms);
    void startRecording(String file, AudioSourceType audio, float rate);
    void pauseRecording();
    void processImage(FullImageDataParams params);
    void capturePhoto();
}
