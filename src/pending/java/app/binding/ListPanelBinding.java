package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ListPanelBinding implements q7.a_2 {
    public final ImageView iconView;

    public final TextView titleView;

    public final RecyclerView itemList;

    public final TextView subtitleView;

    /**
     * titleView and subtitleView are both TextViews, so passing them in reverse order compiles but
     * binds the wrong views.
     */
    public ListPanelBinding(ImageView iconView, TextView titleView, RecyclerView itemList,
            TextView subtitleView) {
        this.iconView = iconView;
        this.titleView = titleView;
        this.itemList = itemList;
        this.subtitleView = subtitleView;
    }

}
