package app.camera.ui;

import app.ui2.SingleEvent;

public final class RecordingModeObserver<T> implements androidx.lifecycle.r0_2 {

    public final CameraFragment fragment;

    public RecordingModeObserver(final CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(final Object value) {
        final SingleEvent<?> singleEvent = (SingleEvent<?>) value;
        if (singleEvent != null) {
            final Object content = singleEvent.getContentIfNotHandled();
            if (content != null) {
                final CameraFragment fragment = this.fragment;
                // The flow moves to the next step only while recordingModeState is false.
                // Otherwise the event is consumed with no effect.
                if (!fragment.getViewModel().settings.recordingModeState) {
                    CameraFragment.goNext(fragment);
                }
            }
        }
    }
}
