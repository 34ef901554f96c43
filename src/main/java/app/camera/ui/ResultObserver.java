/*
 * Reacts once to each result event for the camera screen. It detaches the session observers and
 * empties the recording timeline, then either leaves the screen with track and effects reset or
 * republishes the stored session, as finishOnSuccess chose at construction.
 */
package app.camera.ui;

import androidx.activity.ComponentActivity;
import app.dispatch.DispatcherHolder;
import app.ui2.SingleEvent;

public final class ResultObserver<T> implements androidx.lifecycle.Observer<Object> {

    public final CameraFragment fragment;
    public final boolean finishOnSuccess;

    public ResultObserver(final CameraFragment fragment, final boolean finishOnSuccess) {
        this.fragment = fragment;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public final void onChanged(final Object value) {
        final SingleEvent<?> singleEvent = (SingleEvent<?>) value;
        if (singleEvent != null) {
            final Object content = singleEvent.getContentIfNotHandled();
            if (content != null) {
                final CameraFragment fragment = this.fragment;
                // Detaches every sessionCleared observer tied to this view's lifecycle before
                // either branch runs.
                fragment.getViewModel().getSessionCleared().removeObservers(fragment.getViewLifecycleOwner());
                // Emptied in both branches, so either outcome leaves the stack empty.
                fragment.getViewModel().getRecordingTimeline().getStack().clear();
                // When finishing, reset the track, cancel the LUT, cancel the
                // mask and go back. Otherwise only refresh the session.
                if (this.finishOnSuccess) {
                    fragment.getViewModel().applyTrack(null);
                    final CameraViewModel viewModel = fragment.getViewModel();
                    // Runs cancelLutEffect directly on the current thread; nothing is launched or
                    // awaited.
                    new CancelLutCoroutine(viewModel).run();
                    fragment.getViewModel().cancelMask();
                    final ComponentActivity activity = fragment.getActivity();
                    // With no activity attached, track and effects are still reset but no back
                    // navigation happens.
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    final CameraViewModel viewModel = fragment.getViewModel();
                    // Posts the camera folder's sessions to restoredSession as a new SingleEvent.
                    new SessionUpdateCoroutine(viewModel).run();
                }
            }
        }
    }
}
