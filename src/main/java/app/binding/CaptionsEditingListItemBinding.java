/*
 * Builds a caption row for the editing sheet. inflate creates the row from
 * captions_editing_list_item and hands it to bind. bind finds the text field and the play button
 * and wraps them with the root, or throws naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * A caption row of the captions editing sheet: the caption's text and its play button.
 */
public final class CaptionsEditingListItemBinding implements ViewBinding {

    public final EditText captionsSegment;

    public final ImageView playButton;

    public final ConstraintLayout root;

    public CaptionsEditingListItemBinding(
            final ConstraintLayout root,
            final EditText captionsSegment,
            final ImageView playButton
    ) {
        this.root = root;
        this.captionsSegment = captionsSegment;
        this.playButton = playButton;
    }

    public static CaptionsEditingListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false still lets the parent's layout params apply to the root. The
        // manual addView below then attaches it when asked.
        View root = inflater.inflate(R.layout.captions_editing_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CaptionsEditingListItemBinding bind(View view) {
        // id always holds the ID being looked up, so the exception below names whichever lookup
        // failed. For example, a missing playButton leaves id at R.id.playButton.
        int id = R.id.captionsSegment;
        // findChildViewById searches the root's descendants, not the root itself.
        EditText captionsSegment = (EditText) ViewBindings.findChildViewById(view, R.id.captionsSegment);
        if (captionsSegment != null) {
            id = R.id.playButton;
            ImageView playButton = (ImageView) ViewBindings.findChildViewById(view, R.id.playButton);
            if (playButton != null) {
                // The cast requires the layout's root to be a ConstraintLayout, and any other root
                // throws ClassCastException.
                return new CaptionsEditingListItemBinding((ConstraintLayout) view, captionsSegment, playButton);
            }
        }
        // getResourceName turns the numeric ID into its readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
