/*
 * Binds the text screen's layout: bind looks up eight children under the given root by id and
 * passes them, with the root cast to ConstraintLayout, to the constructor, whose final fields keep
 * them. getRoot returns that root. bind must receive the layout's root view itself, since that
 * view is cast rather than searched for.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenriro.sdk.core.ui.widget.AutoSizeEditText;
import com.fenriro.sdk.veui.ui.widget.EditorTextActionsView;
import com.misavia.learning.R;

/**
 * The text screen over the video: its actions row, the text field, the colour and typeface lists
 * with their panels, the keyboard's spacer and the barrier over them.
 */
public final class EditorTextBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final Barrier bottomBarrier;

    public final EditorTextActionsView editorTextActionsView;

    public final View editorTextColorParentView;

    public final RecyclerView editorTextColorRecyclerView;

    public final AutoSizeEditText editorTextInputText;

    public final View editorTextKeyboardSpace;

    public final View editorTextTypefaceParentView;

    public final RecyclerView editorTextTypefaceRecyclerView;

    public EditorTextBinding(
            final ConstraintLayout rootView,
            final Barrier bottomBarrier,
            final EditorTextActionsView editorTextActionsView,
            final View editorTextColorParentView,
            final RecyclerView editorTextColorRecyclerView,
            final AutoSizeEditText editorTextInputText,
            final View editorTextKeyboardSpace,
            final View editorTextTypefaceParentView,
            final RecyclerView editorTextTypefaceRecyclerView
    ) {
        this.rootView = rootView;
        this.bottomBarrier = bottomBarrier;
        this.editorTextActionsView = editorTextActionsView;
        this.editorTextColorParentView = editorTextColorParentView;
        this.editorTextColorRecyclerView = editorTextColorRecyclerView;
        this.editorTextInputText = editorTextInputText;
        this.editorTextKeyboardSpace = editorTextKeyboardSpace;
        this.editorTextTypefaceParentView = editorTextTypefaceParentView;
        this.editorTextTypefaceRecyclerView = editorTextTypefaceRecyclerView;
    }

    /** Looks the children up; the exception names the first one missing. */
    public static EditorTextBinding bind(View view) {
        // The order of these ids is the order of the casts below: views[i] holds the view for
        // ids[i], so views[4] is the text field and views[7] the typeface list. Adding or moving
        // an id means moving its cast and constructor argument to match.
        int[] ids = {
                R.id.bottomBarrier, R.id.editorTextActionsView, R.id.editorTextColorParentView,
                R.id.editorTextColorRecyclerView, R.id.editorTextInputText, R.id.editorTextKeyboardSpace,
                R.id.editorTextTypefaceParentView, R.id.editorTextTypefaceRecyclerView
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Only views below the root are searched, not the root itself. The loop stops and
            // throws at the first id that has no view: for a layout that lacks the colour list (i
            // = 3), the message names editorTextColorRecyclerView and the later ids are never
            // looked up.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                String missingId = view.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // If a view's type differs from the one its slot expects, this line throws a
        // ClassCastException rather than the missing-view message.
        return new EditorTextBinding((ConstraintLayout) view, (Barrier) views[0],
                (EditorTextActionsView) views[1], views[2], (RecyclerView) views[3],
                (AutoSizeEditText) views[4], views[5], views[6], (RecyclerView) views[7]);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
