package app.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListContainerBinding implements q7.a_2 {
    /**
     * The header's views are reached through this nested binding instead of separate fields.
     */
    public final DialogHeaderBinding headerBinding;

    public final RecyclerView itemList;

    public final View footerView;

    public ListContainerBinding(DialogHeaderBinding headerBinding, RecyclerView itemList,
            View footerView) {
        this.headerBinding = headerBinding;
        this.itemList = itemList;
        this.footerView = footerView;
    }

}
