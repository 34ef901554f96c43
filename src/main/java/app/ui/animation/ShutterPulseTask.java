package app.ui.animation;

import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton;

/**
 * Restarts g on the shutter each time it runs.
 */
public final class ShutterPulseTask implements Runnable {
    public final ShutterButton button;

    public ShutterPulseTask(ShutterButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        ShutterButton shutter = this.button;
        // Calls stop before start whenever the press animation reports it is running.
        if (shutter.pressAnimation.isRunning()) {
            shutter.pressAnimation.stop();
        }
        shutter.pressAnimation.start();
    }
}
