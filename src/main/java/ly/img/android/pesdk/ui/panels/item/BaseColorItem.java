/*
 * Holds one ColorAsset as a selectable list item and draws it as a one-pixel bitmap of that color.
 * Equality and hashing use only the color, so two items with equal colors match whatever their
 * identifiers. Parceling writes the superclass state first and then the color, and the Parcel
 * constructor reads them back in that same order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.misavia.learning.R;

import asset.ColorAsset;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;

/**
 * Base Item for the colors
 */

public class BaseColorItem extends ThumbnailItem {

    public static final Creator<BaseColorItem> CREATOR = new Creator<BaseColorItem>() {
        public final BaseColorItem createFromParcel(Parcel source) {
            return new BaseColorItem(source);
        }

        public final BaseColorItem[] newArray(int size) {
            return new BaseColorItem[size];
        }
    };

    public final ColorAsset color;

    public BaseColorItem(String identifier, ColorAsset color) {
        super(identifier);
        this.color = color;
    }

    public BaseColorItem(int identifier, ColorAsset color) {
        super(identifier);
        this.color = color;
    }

    /**
     * Reads the ThumbnailItem state before the color, mirroring the order used in writeToParcel;
     * swapping the two reads would misread the stream.
     */
    public BaseColorItem(Parcel in) {
        super(in);
        color = in.readParcelable(ColorAsset.class.getClassLoader());
    }

    public ColorAsset getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        // Delegates with size 1; the size-taking overload returns the same one-pixel bitmap.
        return getThumbnailBitmap(1);
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass such as ColorItem compares equal to a BaseColorItem
        // holding an equal color.
        if (o instanceof BaseColorItem) {
            ColorAsset thatColor = ((BaseColorItem) o).color;

            return color.equals(thatColor);
        }
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public Class<? extends ItemViewHolder> getViewHolderClass() {
        return ColorViewHolder.class;
    }

    @Override
    public boolean hasStaticThumbnail() {
        return false;
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes getColor() rather than the field, so a subclass that overrides getColor decides
        // which asset is parceled.
        dest.writeParcelable(getColor(), flags);
    }

    @Override
    public Bitmap getThumbnailBitmap(int size) {
        // Fills a single ARGB_8888 pixel with the asset's value; e.g. 0xFF00FF00 gives one opaque
        // green pixel.
        int color = this.color.getColorValue();
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }
}
