/*
 * Binds the draft options popup: inflate builds layout_drafts_popup with no parent, and bind then
 * looks up the edit and delete buttons. bind throws with the name of the first button that is
 * missing. getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The draft options popup (layout_drafts_popup): edit and delete.
 */
public final class LayoutDraftsPopupBinding implements ViewBinding {

    public final LinearLayout root;

    public final TextView draftOptionsEditButton;

    public final TextView draftOptionsDeleteButton;

    public LayoutDraftsPopupBinding(LinearLayout root, TextView draftOptionsEditButton, TextView draftOptionsDeleteButton) {
        this.root = root;
        this.draftOptionsEditButton = draftOptionsEditButton;
        this.draftOptionsDeleteButton = draftOptionsDeleteButton;
    }

    public static LayoutDraftsPopupBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not applied, so its size is left
        // to whatever code shows the popup.
        return bind(inflater.inflate(R.layout.layout_drafts_popup, null, false));
    }

    public static LayoutDraftsPopupBinding bind(View view) {
        int id = R.id.draftOptionsEditButton;
        TextView edit = ViewBindings.findChildViewById(view, id);
        if (edit != null) {
            id = R.id.draftOptionsDeleteButton;
            TextView delete = ViewBindings.findChildViewById(view, id);
            if (delete != null) {
                // Reached only when both buttons are found. The root is cast, so it must be a
                // LinearLayout.
                return new LayoutDraftsPopupBinding((LinearLayout) view, edit, delete);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
