/*
 * Binds one theme row's image and title, checking both before the binding is built.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.misavia.learning.R;

/**
 * One auto-cut theme of the auto-cut screen's list (layout item_autocut_theme).
 */
public final class ItemAutocutThemeBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final BorderedImageView autocutThemeImage;
    public final TextView themeTitle;

    /**
     * Private, so bind is the only way to get an instance.
     */
    private ItemAutocutThemeBinding(LinearLayout rootView, BorderedImageView autocutThemeImage, TextView themeTitle) {
        this.rootView = rootView;
        this.autocutThemeImage = autocutThemeImage;
        this.themeTitle = themeTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemAutocutThemeBinding bind(View root) {
        // Uses the root's own findViewById, which also matches the root itself, unlike the
        // child-only search used by the other bindings here.
        BorderedImageView image = root.findViewById(R.id.autocutThemeImage);
        TextView title = root.findViewById(R.id.themeTitle);
        // One message covers both views, so it doesn't say which of the two ids was absent.
        if (image == null || title == null) {
            throw new NullPointerException("Missing required view in item_autocut_theme");
        }
        return new ItemAutocutThemeBinding((LinearLayout) root, image, title);
    }
}
