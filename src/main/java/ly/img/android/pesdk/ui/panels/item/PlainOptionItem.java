/*
 * An option button whose id, title resource and icon are all supplied by the caller, unlike
 * OptionItem, which derives them from a fixed id table. It is never selectable and adds no state,
 * so parceling is left to BaseOption.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public final class PlainOptionItem extends BaseOption {

    public static final Creator<PlainOptionItem> CREATOR = new Creator<PlainOptionItem>() {
        public final PlainOptionItem createFromParcel(Parcel source) {
            return new PlainOptionItem(source);
        }

        public final PlainOptionItem[] newArray(int size) {
            return new PlainOptionItem[size];
        }
    };

    @SuppressWarnings("WeakerAccess")
    public PlainOptionItem(int identifier, int title, ImageSource icon) {
        super(identifier, title, icon);
    }

    public PlainOptionItem(Parcel in) {
        super(in);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
