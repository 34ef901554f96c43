/*
 * Camera-thread operations, one for each message code that CameraHandler dispatches. CameraHandler
 * casts its owner to this type, so the owning thread must implement it.
 */
package app.camera;

public interface CameraOps {
    void startSession(CameraTask task);
    void resumeRecording();
    void openCamera(CameraFacing facing, int index, boolean mirror);
    void switchCamera();
    void startPreview();
    void releaseCamera();
    void closeCamera();
    void takePhoto();
    void setAdjustMode(AdjustMode mode);
    void setFlashEnabled(boolean state);
    void setZoomLevel(int zoom);
    void focusAt(float focusX, float focusY, int width, int height, boolean state);
    void setMirror(boolean state);
}
