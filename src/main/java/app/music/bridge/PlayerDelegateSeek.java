/*
 * Forwards scale callbacks to host.listener; only onScale also sets host.gestureActive, before
 * forwarding the factor, so a begin and end alone leave the flag as it was.
 */
package app.music.bridge;

public final class PlayerDelegateSeek implements ScaleDetector.ScaleListener {
    public final GestureController host;

    public PlayerDelegateSeek(GestureController controller) {
        this.host = controller;
    }

    @Override
    public final void onScaleBegin() {
        host.listener.onScaleBegin();
    }

    @Override
    public final void onScaleEnd() {
        host.listener.onScaleEnd();
    }

    @Override
    public final void onScale(float scaleFactor) {
        host.gestureActive = true;
        host.listener.onScale(scaleFactor);
    }
}
