/*
 * Binds the drafts screen's title bar, back button, empty text and grid to final fields. bind
 * checks each view in turn under the given view and fails on the first one that is absent. getRoot
 * returns the LinearLayout that was bound, which also serves as draftsParentView.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The drafts screen (fragment_drafts): title bar with its back button, the grid and the empty text.
 */
public final class FragmentDraftsBinding implements ViewBinding {

    public final LinearLayout root;

    public final LinearLayout draftsParentView;

    public final LinearLayout draftsTitleView;

    public final ImageView draftsBackView;

    public final TextView draftsEmptyDescriptionView;

    public final RecyclerView draftsRecyclerView;

    public FragmentDraftsBinding(LinearLayout root, LinearLayout draftsTitleView, ImageView draftsBackView,
                                 TextView draftsEmptyDescriptionView, RecyclerView draftsRecyclerView) {
        this.root = root;
        // draftsParentView is the same object as root: the bound view itself, not a child looked
        // up by id.
        this.draftsParentView = root;
        this.draftsTitleView = draftsTitleView;
        this.draftsBackView = draftsBackView;
        this.draftsEmptyDescriptionView = draftsEmptyDescriptionView;
        this.draftsRecyclerView = draftsRecyclerView;
    }

    public static FragmentDraftsBinding bind(View view) {
        int id = R.id.draftsTitleView;
        // ViewBindings.findChildViewById searches only below the view, so the root's own id is
        // never matched. The parent view is set from the root instead.
        LinearLayout title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.draftsBackView;
            ImageView back = ViewBindings.findChildViewById(view, id);
            if (back != null) {
                id = R.id.draftsEmptyDescriptionView;
                TextView empty = ViewBindings.findChildViewById(view, id);
                if (empty != null) {
                    id = R.id.draftsRecyclerView;
                    RecyclerView list = ViewBindings.findChildViewById(view, id);
                    if (list != null) {
                        // The cast needs the layout's root to be a LinearLayout, otherwise it
                        // throws ClassCastException.
                        return new FragmentDraftsBinding((LinearLayout) view, title, back, empty, list);
                    }
                }
            }
        }
        // The message names the last id assigned. For example, with the back view absent, it names
        // draftsBackView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
