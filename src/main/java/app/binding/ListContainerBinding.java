/*
 * Combines a nested DialogHeaderBinding, a list and a footer view. No root is stored: getRoot
 * looks up the list's parent each time it is called.
 */
package app.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListContainerBinding implements ViewBinding {
    public final DialogHeaderBinding headerBinding;

    public final RecyclerView itemList;

    public final View footerView;

    public ListContainerBinding(DialogHeaderBinding headerBinding, RecyclerView itemList,
            View footerView) {
        this.headerBinding = headerBinding;
        this.itemList = itemList;
        this.footerView = footerView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Yields null while itemList has no parent, and throws if itemList itself is null.
        return (View) itemList.getParent();
    }
}
