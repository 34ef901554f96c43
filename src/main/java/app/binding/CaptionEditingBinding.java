/*
 * Binds a caption-editing layout: a close icon, a divider, a RecyclerView of captions and a save
 * icon under a constraint-layout root. bind finds each child by id and passes them all to the
 * constructor, which stores them under field names that differ from the layout ids.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

public final class CaptionEditingBinding implements ViewBinding {

    public final RecyclerView captionsList;

    public final ImageView closeButton;

    public final View divider;
    public final ConstraintLayout root;
    public final ImageView saveButton;

    public CaptionEditingBinding(
            final ConstraintLayout root,
            final ImageView closeEditing,
            final View divider,
            final RecyclerView listOfCaptions,
            final ImageView saveChanges
    ) {
        this.root = root;
        this.closeButton = closeEditing;
        this.divider = divider;
        this.captionsList = listOfCaptions;
        this.saveButton = saveChanges;
    }

    /**
     * Looks up the four children in a fixed order and fails on the first absent one. The root is
     * cast to ConstraintLayout only after all four are found, so a root of the wrong type surfaces
     * as ClassCastException after the id checks.
     */
    public static CaptionEditingBinding bind(View view) {
        // id always names the view being looked up. If listOfCaptions is absent, id is still
        // R.id.listOfCaptions when the chain breaks, and the message ends in that resource name.
        int id = R.id.closeEditing;
        ImageView cmeButton = (ImageView) ViewBindings.findChildViewById(view, R.id.closeEditing);
        if (cmeButton != null) {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(view, R.id.divider);
            if (divider != null) {
                id = R.id.listOfCaptions;
                RecyclerView captionsList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.listOfCaptions);
                if (captionsList != null) {
                    id = R.id.saveChanges;
                    ImageView saveChanges = (ImageView) ViewBindings.findChildViewById(view, R.id.saveChanges);
                    if (saveChanges != null) {
                        return new CaptionEditingBinding((ConstraintLayout) view, cmeButton, divider, captionsList, saveChanges);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
