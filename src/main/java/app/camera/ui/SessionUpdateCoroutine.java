package app.camera.ui;

import app.ui2.SingleEvent;

/**
 * The view model's updateCurrentSession: the session that the camera folder holds, for the
 * screen's timeline.
 */
public final class SessionUpdateCoroutine {
    public final CameraViewModel viewModel;

    public SessionUpdateCoroutine(CameraViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void run() {
        CameraViewModel viewModel = this.viewModel;
        // Each launch wraps the current session in a new SingleEvent, so an earlier handled event
        // does not hide this update.
        viewModel.getRestoredSession().postValue(new SingleEvent<>(viewModel.getSessionCamera().getSessions()));
    }
}
