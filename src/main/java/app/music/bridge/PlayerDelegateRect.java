/*
 * Adapts drag callbacks to the host GestureController: each drag first marks the host's gesture
 * active, then forwards the four coordinates unchanged to host.listener.onDrag.
 */
package app.music.bridge;

public final class PlayerDelegateRect implements DragDetector.DragListener {
    public final GestureController host;

    public PlayerDelegateRect(GestureController controller) {
        this.host = controller;
    }

    @Override
    public final void onDrag(float startX, float startY, float endX, float endY) {
        host.gestureActive = true;
        host.listener.onDrag(startX, startY, endX, endY);
    }
}
