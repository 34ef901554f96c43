/*
 * Groups references to a FrameLayout root, a progress bar, a blur view, a fragment container, a
 * second frame layout and a nested button binding. All are final and set once by the constructor.
 */
package app.ui.layout;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import app.ui.binding.LayoutBinding;

import com.fenriro.sdk.core.ui.widget.blur.BlurView;

public final class LoadingLayoutBinding implements LayoutBinding {
    @NonNull
    public final BlurView blurView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ProgressBar progress;

    /**
     * Nested binding, so the button and title are reached as includedLayout.actionButton and
     * includedLayout.titleText.
     */
    @NonNull
    public final ButtonLayoutBinding includedLayout;

    /**
     * The argument order differs from the field order: callers pass rootView first and container
     * last.
     */
    public LoadingLayoutBinding(
            @NonNull FrameLayout rootView,
            @NonNull ProgressBar progress,
            @NonNull ButtonLayoutBinding includedLayout,
            @NonNull BlurView blurView,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull FrameLayout container
    ) {
        this.rootView = rootView;
        this.progress = progress;
        this.includedLayout = includedLayout;
        this.blurView = blurView;
        this.fragmentContainer = fragmentContainer;
        this.container = container;
    }
}
