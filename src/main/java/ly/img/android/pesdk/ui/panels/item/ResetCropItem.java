/*
 * The reset entry of the crop list: a CropItem built from the reset-crop string resource, the
 * string "imgly_crop_reset" and a reset icon. CropItem.isSelectable excludes this class, so it is
 * the one crop item that is never selectable. It adds no state, so parceling is CropItem's.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public final class ResetCropItem extends CropItem {

    public static final Creator<ResetCropItem> CREATOR = new Creator<ResetCropItem>() {
        public final ResetCropItem createFromParcel(Parcel source) {
            return new ResetCropItem(source);
        }

        public final ResetCropItem[] newArray(int size) {
            return new ResetCropItem[size];
        }
    };

    public ResetCropItem() {
        super(R.string.pesdk_transform_button_resetCrop,
                "imgly_crop_reset", ImageSource.create(R.drawable.imgly_icon_reset));
    }

    public ResetCropItem(Parcel in) {
        super(in);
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
