/*
 * Supplies a CameraControl through provide() and drops it through clear().
 */
package app.camera;

public interface CameraHolder {
    void clear();
    CameraControl provide();
}
