/*
 * Wraps a row of the captions sheet's read-only caption list. inflate creates the row from
 * captions_preview_list_item and checks for its single text view. If that view is absent, it
 * throws NullPointerException with the ID's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * A row of the captions sheet's caption list: the caption's text.
 */
public final class CaptionsPreviewListItemBinding implements ViewBinding {
    public final FrameLayout root;

    public final TextView captionsSegment;

    public CaptionsPreviewListItemBinding(FrameLayout root, TextView captionsSegment) {
        this.root = root;
        this.captionsSegment = captionsSegment;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CaptionsPreviewListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.captions_preview_list_item, parent, false);
        // Attached before the check, so the row stays in parent even if the check below throws.
        if (attachToParent) {
            parent.addView(view);
        }
        TextView captionsSegment = ViewBindings.findChildViewById(view, R.id.captionsSegment);
        if (captionsSegment == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.captionsSegment)));
        }
        // The cast requires the layout's root to be a FrameLayout.
        return new CaptionsPreviewListItemBinding((FrameLayout) view, captionsSegment);
    }
}
