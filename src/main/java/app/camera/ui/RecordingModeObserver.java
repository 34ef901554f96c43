package app.camera.ui;

import app.ui2.SingleEvent;

public final class RecordingModeObserver<T> implements androidx.lifecycle.Observer<Object> {

    public final CameraFragment fragment;

    public RecordingModeObserver(final CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object value) {
        final SingleEvent<?> singleEvent = (SingleEvent<?>) value;
        if (singleEvent != null) {
            final Object content = singleEvent.getContentIfNotHandled();
            if (content != null) {
                final CameraFragment fragment = this.fragment;
                // The flow moves to the next step only where the screen records one clip.
                // Otherwise the event is consumed with no effect.
                if (!fragment.getViewModel().getConfig().getSupportsMultiRecords()) {
                    fragment.goNext();
                }
            }
        }
    }
}
