/*
 * A task callback bound to one LottieAnimationView; each result it receives is passed, with that
 * view, to LottieAnimationViewManager.a.
 */
package animation2;

import com.airbnb.android.react.lottie.LottieAnimationViewManager;
import com.airbnb.lottie.LottieAnimationView;

import tasks2.TaskCallback;
import tasks2.TaskResult;

public final class LottieAnimationBinder implements TaskCallback {

    public final LottieAnimationView animationView;

    public LottieAnimationBinder(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public final void onResult(TaskResult result) {
        LottieAnimationViewManager.a(animationView, result);
    }
}
