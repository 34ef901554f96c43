/*
 * A selectable list item for one text design that holds only what PanelItem stores: a title
 * resource, a string identifier and a thumbnail source. It adds no fields, so parceling and the
 * Parcel constructor defer entirely to PanelItem. This class supplies only the text-design layout
 * and ObviLixViewHolder.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.ObviLixViewHolder;

/**
 * This item represents the text design asset within the text design toolbar
 */
public final class ObviLixItem extends PanelItem {

    public static final Creator<ObviLixItem> CREATOR = new Creator<ObviLixItem>() {
        public final ObviLixItem createFromParcel(Parcel source) {
            return new ObviLixItem(source);
        }

        public final ObviLixItem[] newArray(int size) {
            return new ObviLixItem[size];
        }
    };

    /**
     * The design's title, its asset id (the item's identifier) and its thumbnail.
     */
    public ObviLixItem(int nameRes, String identifier, ImageSource imageSource) {
        super(nameRes, identifier, imageSource);
    }

    public ObviLixItem(Parcel in) {
        super(in);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_text_design;
    }

    @Override
    public final Class<? extends ItemViewHolder> getViewHolderClass() {
        return ObviLixViewHolder.class;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
