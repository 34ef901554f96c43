/*
 * Holds three AppCompatImageViews and the root View they were taken from, all set once by the
 * constructor.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class IconRowBinding implements ViewBinding {

    public final AppCompatImageView firstIcon;

    public final AppCompatImageView secondIcon;

    public final AppCompatImageView thirdIcon;

    public final View root;

    /**
     * Arguments map in order to firstIcon, secondIcon and thirdIcon. All three share a type, so a
     * swap compiles unnoticed.
     */
    public IconRowBinding(final View view, final AppCompatImageView firstIon, final AppCompatImageView secondIcon, final AppCompatImageView thirdIcon) {
        this.root = view;
        this.firstIcon = firstIon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
