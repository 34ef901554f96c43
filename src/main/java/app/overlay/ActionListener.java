/*
 * Turns a tap on the owning BlurEffectView into an onActionCancel call on its current action
 * callback, and does nothing when the view has none.
 */
package app.overlay;

import app.music.bridge.TapDetector;

public final class ActionListener implements TapDetector.TapListener {
    public final BlurEffectView owner;

    public ActionListener(final BlurEffectView v) {
        this.owner = v;
    }

    @Override
    public final void onTap() {
        BlurEffectView.ActionCallback actionCallback = this.owner.getActionCallback();
        if (actionCallback != null) {
            actionCallback.onActionCancel();
        }
    }

}
