/*
 * Holds an icon, a title, a list and a subtitle as given to the constructor; nothing is looked up
 * or checked. getRoot has no stored root and reads the list's current parent instead.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
    public final ImageView iconView;

    public final TextView titleView;

    public final RecyclerView itemList;

    public final TextView subtitleView;

    public ListPanelBinding(ImageView iconView, TextView titleView, RecyclerView itemList,
            TextView subtitleView) {
        this.iconView = iconView;
        this.titleView = titleView;
        this.itemList = itemList;
        this.subtitleView = subtitleView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Returns null until itemList is attached to a parent.
        return (View) itemList.getParent();
    }
}
