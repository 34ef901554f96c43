/*
 * A CropItem shown with the crop-mask layout and CropMaskViewHolder; name resolution, parceling
 * and selectability all come from CropItem. Its only constructor reads from a Parcel, so instances
 * are created through CREATOR.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.CropMaskViewHolder;

/**
 * Crop item shown with the crop mask layout
 */

public final class CropMaskItem extends CropItem {
    public static final Creator<CropMaskItem> CREATOR = new Creator<CropMaskItem>() {
        public final CropMaskItem createFromParcel(Parcel source) {
            return new CropMaskItem(source);
        }

        public final CropMaskItem[] newArray(int size) {
            return new CropMaskItem[size];
        }
    };

    public CropMaskItem(Parcel in) {
        super(in);
    }

    @Override
    public final int getLayout() {
        return R.layout.imgly_list_item_crop_mask;
    }

    @Override
    public final Class<? extends ItemViewHolder> getViewHolderClass() {
        return CropMaskViewHolder.class;
    }

}
