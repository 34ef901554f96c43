/*
 * Forwards each pinch factor to the owning BlurEffectView's applyPinchScale, ignores the start of
 * a pinch, and when the pinch ends copies the view's currentScale into pinchBaseScale.
 */
package app.overlay;

import app.music.bridge.ScaleDetector;

public final class ViewScaleListener implements ScaleDetector.ScaleListener {
    public final BlurEffectView owner;

    public ViewScaleListener(final BlurEffectView v) {
        this.owner = v;
    }

    @Override
    public final void onScaleBegin() {
    }

    @Override
    public final void onScale(final float factor) {
        this.owner.applyPinchScale(factor);
    }

    @Override
    public final void onScaleEnd() {
        BlurEffectView view = this.owner;
        view.pinchBaseScale = view.currentScale;
    }
}
