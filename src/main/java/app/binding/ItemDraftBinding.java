/*
 * Binds one cell of the drafts grid: inflate builds item_draft and hands it to bind. bind looks up
 * the thumbnail, the options button, the name and the duration in turn, and builds the binding
 * only if all four are found. The fields are final, and getRoot returns the cell's FrameLayout
 * root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * A cell of the drafts grid (item_draft): thumbnail, options button, name and duration.
 */
public final class ItemDraftBinding implements ViewBinding {

    public final FrameLayout root;

    public final ImageView draftItemThumbnailImage;

    public final ImageView draftOptionsButton;

    public final TextView draftNameText;

    public final TextView draftDurationText;

    public ItemDraftBinding(FrameLayout root, ImageView draftItemThumbnailImage, ImageView draftOptionsButton,
                            TextView draftNameText, TextView draftDurationText) {
        this.root = root;
        this.draftItemThumbnailImage = draftItemThumbnailImage;
        this.draftOptionsButton = draftOptionsButton;
        this.draftNameText = draftNameText;
        this.draftDurationText = draftDurationText;
    }

    public static ItemDraftBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching applies the root's layout attributes
        // using the parent's type of layout params, but leaves the view detached.
        View root = inflater.inflate(R.layout.item_draft, parent, false);
        if (attachToParent) {
            // The view is attached only here. parent must be non-null when attachToParent is true,
            // or addView fails with a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemDraftBinding bind(View view) {
        int id = R.id.draftItemThumbnailImage;
        ImageView thumbnail = ViewBindings.findChildViewById(view, id);
        if (thumbnail != null) {
            id = R.id.draftOptionsButton;
            ImageView options = ViewBindings.findChildViewById(view, id);
            if (options != null) {
                id = R.id.draftNameText;
                TextView name = ViewBindings.findChildViewById(view, id);
                if (name != null) {
                    id = R.id.draftDurationText;
                    TextView duration = ViewBindings.findChildViewById(view, id);
                    if (duration != null) {
                        return new ItemDraftBinding((FrameLayout) view, thumbnail, options, name, duration);
                    }
                }
            }
        }
        // id is the last one tried, so the message names the first missing view. A root that is
        // not a FrameLayout fails at the cast above instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
