/*
 * Wraps the interaction screen's views. bind checks the six required children one after another
 * under a given root. If all are there, it stores them with the root cast to ConstraintLayout. The
 * single id variable is updated before each lookup, so the exception can name the one that failed.
 * There is no inflate, so the layout must already exist.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.misavia.learning.R;

/**
 * The interaction screen over the video: the sticker's container, its cancel and done buttons,
 * the colour pages (question, quiz) or interest list under it, and the anchor its messages show
 * below.
 */
public final class EditorInteractionsContainerBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to ConstraintLayout.
     */
    public final ConstraintLayout rootView;

    public final View editorInteractionCancelBtn;

    public final View editorInteractionDoneBtn;

    public final ViewPager editorInteractionDrawableViewPager;

    public final FrameLayout editorInteractionViewContainer;

    public final RecyclerView interactionInterestRecyclerView;

    public final View toastAnchor;

    public EditorInteractionsContainerBinding(
            final ConstraintLayout rootView,
            final View editorInteractionCancelBtn,
            final View editorInteractionDoneBtn,
            final ViewPager editorInteractionDrawableViewPager,
            final FrameLayout editorInteractionViewContainer,
            final RecyclerView interactionInterestRecyclerView,
            final View toastAnchor
    ) {
        this.rootView = rootView;
        this.editorInteractionCancelBtn = editorInteractionCancelBtn;
        this.editorInteractionDoneBtn = editorInteractionDoneBtn;
        this.editorInteractionDrawableViewPager = editorInteractionDrawableViewPager;
        this.editorInteractionViewContainer = editorInteractionViewContainer;
        this.interactionInterestRecyclerView = interactionInterestRecyclerView;
        this.toastAnchor = toastAnchor;
    }

    /** Looks the children up in order; the exception names the first one missing. */
    public static EditorInteractionsContainerBinding bind(View view) {
        // For example, with cancel and done found but the pager missing, id was last set to
        // editorInteractionDrawableViewPager. That name is reported, and the later lookups never
        // run.
        int id = R.id.editorInteractionCancelBtn;
        View cancel = ViewBindings.findChildViewById(view, id);
        if (cancel != null) {
            id = R.id.editorInteractionDoneBtn;
            View done = ViewBindings.findChildViewById(view, id);
            if (done != null) {
                id = R.id.editorInteractionDrawableViewPager;
                // findChildViewById is generic, so assigning its result to ViewPager casts it. A
                // view of another class with this ID throws ClassCastException.
                ViewPager pager = ViewBindings.findChildViewById(view, id);
                if (pager != null) {
                    id = R.id.editorInteractionViewContainer;
                    FrameLayout container = ViewBindings.findChildViewById(view, id);
                    if (container != null) {
                        id = R.id.interactionInterestRecyclerView;
                        RecyclerView interests = ViewBindings.findChildViewById(view, id);
                        if (interests != null) {
                            id = R.id.toastAnchor;
                            View toastAnchor = ViewBindings.findChildViewById(view, id);
                            if (toastAnchor != null) {
                                // Cancel, done and toastAnchor are kept as plain View, so any view
                                // class passes for them. The root, though, must be a
                                // ConstraintLayout.
                                return new EditorInteractionsContainerBinding((ConstraintLayout) view, cancel, done,
                                        pager, container, interests, toastAnchor);
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * The return type is narrowed to ConstraintLayout, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
