/*
 * Moves the owning BlurEffectView by each drag delta, sets its canStart flag and, when a callback
 * is set, notifies it through onResized.
 */
package app.overlay;

import app.music.bridge.DragDetector;

public final class ViewDragListener implements DragDetector.DragListener {
    public final BlurEffectView owner;
    public ViewDragListener(final BlurEffectView v) {
        this.owner = v;
    }

    @Override
    public final void onDrag(final float distanceX, final float distanceY, final float x, final float y) {
        float[] vector = new float[]{distanceX, distanceY};
        BlurEffectView view = this.owner;
        // mapVectors applies the view matrix without its translation, so a 90-degree rotation
        // turns the delta (10, 0) into (0, 10).
        view.getMatrix().mapVectors(vector);
        view.setX(view.getX() + vector[0]);
        view.setY(view.getY() + vector[1]);
        view.canStart = true;

        BlurEffectView.ActionCallback actionCallback = view.getActionCallback();
        if (actionCallback != null) {
            actionCallback.onResized();
        }
    }
}
