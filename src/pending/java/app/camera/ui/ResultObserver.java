package app.camera.ui;

import androidx.activity.ComponentActivity;
import app.dispatch.DispatcherHolder;
import app.ui2.SingleEvent;

public final class ResultObserver<T> implements androidx.lifecycle.r0_2 {

    public final CameraFragment fragment;
    public final boolean finishOnSuccess;

    public ResultObserver(final CameraFragment fragment, final boolean finishOnSuccess) {
        this.fragment = fragment;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    public final void a(final Object value) {
        final SingleEvent<?> singleEvent = (SingleEvent<?>) value;
        if (singleEvent != null) {
            final Object content = singleEvent.getContentIfNotHandled();
            if (content != null) {
                final CameraFragment fragment = this.fragment;
                fragment.getViewModel().sessionResult.k(fragment.getViewLifecycleOwner());
                // Timeline items are cleared on both paths.
                fragment.getViewModel().timeline.items.clear();
                // When finishing, reset the video, cancel the LUT in the background, cancel the
                // mask and go back. Otherwise only refresh the session in the background.
                if (this.finishOnSuccess) {
                    fragment.getViewModel().loadCurrentVideo(null);
                    final CameraViewModel viewModel = fragment.getViewModel();
                    final o40.b_2 dispatcher = DispatcherHolder.Companion.backgroundDispatcher;
                    i40.g_2.b(androidx.lifecycle.m1_2.l(viewModel), dispatcher, 0, new CancelLutCoroutine(viewModel, null), 2);
                    fragment.getViewModel().cancelMask();
                    final ComponentActivity activity = fragment.getActivity();
                    // getActivity is null once the fragment is detached, so the back press is
                    // skipped then.
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                } else {
                    final CameraViewModel viewModel = fragment.getViewModel();
                    final o40.b_2 dispatcher = DispatcherHolder.Companion.backgroundDispatcher;
                    i40.g_2.b(androidx.lifecycle.m1_2.l(viewModel), dispatcher, 0, new SessionUpdateCoroutine(viewModel, null), 2);
                }
            }
        }
    }
}
