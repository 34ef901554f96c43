package app.binding;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the list and its edit text, both final and set only in the constructor.
 */
public final class SearchListBinding implements q7.a_2 {

    public final RecyclerView list;

    public SearchListBinding(final RecyclerView rv, final AppCompatEditText editText) {
        this.list = rv;
        this.editText = editText;
    }

    public final AppCompatEditText editText;
}
