package ly.img.android.camera;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Sends the controller's current state to its state listener when the task runs.
 */
public final class StateChangeRunnable extends ThreadUtils.ThreadTask {
    public final CameraController controller;

    public StateChangeRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is created; if it is null, nothing
        // happens.
        CameraController.OnStateChangeListener listener = this.controller.stateChangeListener;
        if (listener != null) {
            listener.onStateChanged(this.controller.state);
        }

    }
}
