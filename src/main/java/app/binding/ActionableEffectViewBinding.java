/*
 * Holds the views of one actionable-effect item so code can reach them without looking each up:
 * the constructor stores the root and its four child views in final fields, and getRoot hands back
 * that root as ViewBinding requires.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * The views of view_actionable_effect inside an ActionableEffectView: the download progress and
 * button, the effect's image and its title.
 */
public final class ActionableEffectViewBinding implements ViewBinding {
    public final View rootView;

    public final CircularProgressIndicator downloadingAnimationView;

    public final ImageView effectDownloadBtn;

    public final BorderedImageView effectImageView;

    public final TextView effectTitleView;

    /**
     * Stores each view exactly as passed, with no null check or lookup of its own, so whoever
     * builds the binding decides which views it holds.
     */
    public ActionableEffectViewBinding(View rootView, CircularProgressIndicator downloadingAnimationView,
            ImageView effectDownloadBtn, BorderedImageView effectImageView, TextView effectTitleView) {
        this.rootView = rootView;
        this.downloadingAnimationView = downloadingAnimationView;
        this.effectDownloadBtn = effectDownloadBtn;
        this.effectImageView = effectImageView;
        this.effectTitleView = effectTitleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
