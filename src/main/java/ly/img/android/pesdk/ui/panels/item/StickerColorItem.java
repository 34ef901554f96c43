/*
 * An OptionItem whose thumbnail is a two-layer icon colored by an index, built with an option id
 * that OptionItem's tables must know. The icon and the index are parceled after OptionItem's
 * state, and the Parcel constructor reads them back in that same order. OptionItem reports this
 * class as having a non-static thumbnail.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.TwoStateIcon;

public final class StickerColorItem extends OptionItem {

    public static final Creator<StickerColorItem> CREATOR = new Creator<StickerColorItem>() {
        public final StickerColorItem createFromParcel(Parcel source) {
            return new StickerColorItem(source);
        }

        public final StickerColorItem[] newArray(int size) {
            return new StickerColorItem[size];
        }
    };
    public final TwoStateIcon colorIcon;
    /**
     * Index handed to the icon when drawing; it starts at 0 and is kept across parceling.
     */
    public int colorIndex = 0;

    /**
     * Instantiates a new Button item.
     *
     * @param id the id
     */
    public StickerColorItem(int id) {
        super(id);
        // The background and fill drawables are given to TwoStateIcon in that order.
        this.colorIcon = new TwoStateIcon(
                ImageSource.create(R.drawable.imgly_icon_option_sticker_color_bg),
                ImageSource.create(R.drawable.imgly_icon_option_sticker_color_fill)
        );
    }

    public StickerColorItem(Parcel in) {
        super(in);
        this.colorIcon = in.readParcelable(TwoStateIcon.class.getClassLoader());
        // Read after the icon, matching the write order in writeToParcel.
        this.colorIndex = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(1);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.colorIcon, flags);
        dest.writeInt(this.colorIndex);
    }

    @Override
    public final Bitmap getThumbnailBitmap(int size) {
        // Passes the current colorIndex to the icon, so changing the index changes what the next
        // call returns.
        return colorIcon.getColoredBitmap(colorIndex);
    }
}
