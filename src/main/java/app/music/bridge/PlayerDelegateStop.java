/*
 * Forwards each tap to host.listener.onTap; unlike the drag, scale and rotate adapters, it leaves
 * host.gestureActive unchanged.
 */
package app.music.bridge;

public final class PlayerDelegateStop implements TapDetector.TapListener {
    public final GestureController host;

    public PlayerDelegateStop(GestureController controller) {
        this.host = controller;
    }

    @Override
    public final void onTap() {
        host.listener.onTap();
    }
}
