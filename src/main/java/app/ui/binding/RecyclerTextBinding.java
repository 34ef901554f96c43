/*
 * Binds the green screen sheet by finding each required child view by ID under a root view and
 * wrapping the results in a binding. bind is the entry point: each lookup runs only if the
 * previous one succeeded, and the first failure aborts with an exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The green screen sheet's views (fragment_green_screen). The four TextViews are assigned by
 * position, first to fourth, whatever their declaration order. Swapping two of them still
 * compiles.
 */
public final class RecyclerTextBinding implements ViewBinding {
    public final View rootView;
    public final TextView greenScreenTitleView;
    public final TextView greenScreenPermissionButton;
    public final TextView greenScreenEmptyTextView;
    public final TextView greenScreenSelectFromGalleryView;
    public final View snackbarAnchor;
    public final RecyclerView greenScreenEffectsView;

    /**
     * The exact mapping is textView to empty, textView2 to permission, textView3 to gallery and
     * textView4 to title. bind passes them in that order.
     */
    public RecyclerTextBinding(View rootView, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view) {
        this.rootView = rootView;
        this.greenScreenEffectsView = recyclerView;
        this.greenScreenEmptyTextView = textView;
        this.greenScreenPermissionButton = textView2;
        this.greenScreenSelectFromGalleryView = textView3;
        this.greenScreenTitleView = textView4;
        this.snackbarAnchor = view;
    }

    // The first view that is missing is reported by its resource name.
    public static RecyclerTextBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a failure it still holds the ID that
        // failed and is used in the message. Example: if the empty text is found but the
        // permission button is not, id equals R.id.greenScreenPermissionButton at the throw.
        int id = R.id.greenScreenEffectsView;
        // findChildViewById searches the views under rootView, not rootView itself.
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = R.id.greenScreenEmptyTextView;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty != null) {
                id = R.id.greenScreenPermissionButton;
                TextView permission = ViewBindings.findChildViewById(rootView, id);
                if (permission != null) {
                    id = R.id.greenScreenSelectFromGalleryView;
                    TextView gallery = ViewBindings.findChildViewById(rootView, id);
                    if (gallery != null) {
                        id = R.id.greenScreenTitleView;
                        TextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            id = R.id.snackbarAnchor;
                            View anchor = ViewBindings.findChildViewById(rootView, id);
                            if (anchor != null) {
                                // Reached only when all six lookups returned non-null views; the
                                // arguments follow the constructor's positional order.
                                return new RecyclerTextBinding(rootView, recyclerView, empty, permission, gallery, title, anchor);
                            }
                        }
                    }
                }
            }
        }
        // Lookups after the first failure are never made, so only one missing ID is named per
        // call.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
