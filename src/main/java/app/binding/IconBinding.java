/*
 * Pairs a root view with one AppCompat image view, stored as given. getRoot returns the root,
 * typed only as View.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class IconBinding implements ViewBinding {
    public final View rootView;

    public final AppCompatImageView iconView;

    public IconBinding(View rootView, AppCompatImageView iconView) {
        this.rootView = rootView;
        this.iconView = iconView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
