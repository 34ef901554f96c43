package app.camera;

/**
 * The camera device behind a camera thread; Camera2 is the one implementation.
 */
public interface CameraController {
}
