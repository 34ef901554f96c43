/*
 * A final BaseColorItem variant with the same color layout and ColorViewHolder and no extra state,
 * so it parcels exactly what BaseColorItem writes. Its own CREATOR makes a Parcel round trip
 * return a ColorItem rather than the base type. Equality is inherited and compares only the color.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import asset.ColorAsset;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

/**
 * This option represents a color item.
 */
public final class ColorItem extends BaseColorItem {

    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        public final ColorItem createFromParcel(Parcel source) {
            return new ColorItem(source);
        }

        public final ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };

    public ColorItem(String identifier, ColorAsset color) {
        super(identifier, color);
    }

    public ColorItem(int identifier, ColorAsset color) {
        super(identifier, color);
    }

    public ColorItem(Parcel in) {
        super(in);
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public final Class<? extends ItemViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
