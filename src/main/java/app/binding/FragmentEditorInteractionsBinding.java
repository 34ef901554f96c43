/*
 * Binds the interaction picker sheet: bind looks up the title, the close button, the list of types
 * and the entry-point block in that order. Only when all four exist does it pass them, with the
 * root, to the constructor. The fields are final, and getRoot returns the root, which bind casts
 * to ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The interaction-type picker sheet: its title and close button, the grid of interaction types,
 * and the entry-point block under it.
 */
public final class FragmentEditorInteractionsBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView title;

    public final View editorInteractionsCloseBtn;

    public final RecyclerView editorInteractionsRecyclerView;

    public final View entryPointBlock;

    public FragmentEditorInteractionsBinding(
            final ConstraintLayout rootView,
            final TextView title,
            final View editorInteractionsCloseBtn,
            final RecyclerView editorInteractionsRecyclerView,
            final View entryPointBlock
    ) {
        this.rootView = rootView;
        this.title = title;
        this.editorInteractionsCloseBtn = editorInteractionsCloseBtn;
        this.editorInteractionsRecyclerView = editorInteractionsRecyclerView;
        this.entryPointBlock = entryPointBlock;
    }

    /** Looks the children up in order; the exception names the first one missing. */
    public static FragmentEditorInteractionsBinding bind(View view) {
        // Each step overwrites id before its lookup, so a failed lookup leaves that id for the
        // message. For example, with the title present but no close button, the throw names
        // editorInteractionsCloseBtn and the list is never searched.
        int id = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.editorInteractionsCloseBtn;
            // The close button is held as a plain View, so a view of any type with this id passes.
            View close = ViewBindings.findChildViewById(view, id);
            if (close != null) {
                id = R.id.editorInteractionsRecyclerView;
                RecyclerView list = ViewBindings.findChildViewById(view, id);
                if (list != null) {
                    id = R.id.entryPointBlock;
                    View entryPointBlock = ViewBindings.findChildViewById(view, id);
                    if (entryPointBlock != null) {
                        return new FragmentEditorInteractionsBinding((ConstraintLayout) view, title, close,
                                list, entryPointBlock);
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
