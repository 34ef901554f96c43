package app.camera;

/**
 * Work that the camera thread runs once it is initialized (message 0 of CameraHandler).
 */
public interface CameraTask {
    void run();
}
