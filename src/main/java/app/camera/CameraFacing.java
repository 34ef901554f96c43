/*
 * Camera direction with an integer id: NONE -1, FRONT 0, BACK 1.
 */
package app.camera;

public enum CameraFacing {
    NONE(-1),
    FRONT(0),
    BACK(1);

    public final int cameraId;

    CameraFacing(int id) {
        cameraId = id;
    }
}
