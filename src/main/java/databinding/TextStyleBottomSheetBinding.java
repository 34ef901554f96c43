/*
 * Stores the text style sheet's views as the caller passes them, with no lookup or checks of its
 * own. Its root is the background frame rather than the inner container.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CustomFrameLayout;

/**
 * The text style sheet's views: its background, the close and done buttons, the group and style
 * lists and the line between them.
 */
public final class TextStyleBottomSheetBinding implements ViewBinding {
    /**
     * Returned by getRoot, so the background, not container, is what ViewBinding users treat as
     * the sheet's top view.
     */
    public final CustomFrameLayout background;
    public final ImageView closeButton;
    /**
     * Kept apart from the root; callers reach it only through this field.
     */
    public final ConstraintLayout container;
    public final ImageView doneButton;
    public final RecyclerView textStyleGroupList;
    public final RecyclerView textStyleList;
    public final View view;

    public TextStyleBottomSheetBinding(CustomFrameLayout background, ImageView closeButton, ConstraintLayout container,
                                       ImageView doneButton, RecyclerView textStyleGroupList, RecyclerView textStyleList,
                                       View view) {
        this.background = background;
        this.closeButton = closeButton;
        this.container = container;
        this.doneButton = doneButton;
        this.textStyleGroupList = textStyleGroupList;
        this.textStyleList = textStyleList;
        this.view = view;
    }

    @Override
    public CustomFrameLayout getRoot() {
        return background;
    }
}
