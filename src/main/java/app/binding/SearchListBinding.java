/*
 * Holds a RecyclerView and an AppCompatEditText. Having no root field, it derives its root from
 * the RecyclerView's parent.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class SearchListBinding implements ViewBinding {

    public final RecyclerView answersRecyclerView;

    public SearchListBinding(final RecyclerView rv, final AppCompatEditText editText) {
        this.answersRecyclerView = rv;
        this.quizQuestionEditView = editText;
    }

    public final AppCompatEditText quizQuestionEditView;

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // getParent returns a ViewParent, so the cast throws if that parent is not a View, and the
        // result is null while the list is detached.
        return (View) answersRecyclerView.getParent();
    }
}
