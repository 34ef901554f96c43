/*
 * Control surface for a camera preview and recorder. It covers wiring the preview SurfaceView,
 * output Uri, preview size and callback; selecting, opening and closing the camera; starting and
 * stopping preview; recording to a file with an effect id, audio source and speed; filters,
 * effects, picture-in-picture sources and layout; and focus, zoom, flash, brightness, mirroring
 * and photo capture. LazyCameraHolder hands out a CameraSdkManager as this type.
 */
package app.camera;

import android.net.Uri;
import android.util.Size;
import android.view.SurfaceView;

import app.dispatch.EffectPlayer2;
import app.dispatch.PerformanceLevel;
import app.pip.EmptyCallback;
import app.pip2.PipParamsComposition;
import app.pictureinpicture.PictureInPictureSourceParams;

import java.io.File;

public interface CameraControl {
    void setPreviewView(SurfaceView sv);
    void setOutputUri(Uri uri);
    void setPreviewSize(Size size);

    void setFrameCallback(CameraCallback callback);

    void setFilter(String filter);

    void setSpeed(float speed);

    void pauseCamera();

    void addRenderSource(PictureInPictureSourceParams params);

    void setLayout(PipParamsComposition layout);

    void resumeCamera();

    void setOrientation(int orientation);

    void loadEffectWithCallback(String effectPath, EmptyCallback callback);

    void unloadEffect();

    boolean applyImage(Uri uri);

    void selectCamera(CameraFacing facing);

    void setMirrored(boolean status);

    void openCamera();

    void closeCamera();

    void startRecording();

    void stopRecording();

    /**
     * The focus point comes with a width and height, the same four values that
     * CameraHandler.FocusRequest carries.
     */
    void focusAt(float focusX, float focusY, int width, int height);

    void startPreview();

    void stopPreview();

    void setFlash(boolean state);

    void seekTo(long timeMs);

    void recordVideo(File f, String effectId, AudioSourceType audioSource, float speed);

    void setZoom(float factor);

    void setBrightness(float brightness);

    void enableBlur();

    void setListener(PerformanceLevel listener);

    boolean isRecording();

    EffectPlayer2 getEffectController();

    void setAdjustMode(AdjustMode mode);

    void setAutoStart(boolean autoStart);

    void takePhoto();
}
