/*
 * Maps scale-rotate callbacks onto the host listener's rotate callbacks: begin and end become
 * onRotateBegin and onRotateEnd, and each onRotate angle is forwarded after host.gestureActive is
 * set to true.
 */
package app.music.bridge;

public final class PlayerDelegateVolume implements ScaleRotateDetector.ScaleRotateListener {
    public final GestureController host;

    public PlayerDelegateVolume(GestureController controller) {
        this.host = controller;
    }

    @Override
    public final void onScaleRotateBegin() {
        host.listener.onRotateBegin();
    }

    @Override
    public final void onScaleRotateEnd() {
        host.listener.onRotateEnd();
    }

    @Override
    public final void onRotate(float angle) {
        host.gestureActive = true;
        host.listener.onRotate(angle);
    }
}
