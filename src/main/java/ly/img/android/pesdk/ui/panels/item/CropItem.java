/*
 * Represents one crop choice in the crop list, built from an identifier, an optional display name
 * and an optional image. When no name is given, resolveName derives one from the matching
 * AspectAsset's width and height and stores it. Every instance is selectable except a
 * ResetCropItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;

import com.misavia.learning.R;

import asset.AspectAsset;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemViewHolder;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

public class CropItem extends PanelItem {

    public static final Creator<CropItem> CREATOR = new Creator<CropItem>() {
        public final CropItem createFromParcel(Parcel source) {
            return new CropItem(source);
        }

        public final CropItem[] newArray(int size) {
            return new CropItem[size];
        }
    };

    public CropItem(int identifier, String name, ImageSource imageSource) {
        super(identifier, name, imageSource);
    }

    public CropItem(String identifier, String name) {
        super(identifier, name, null);
    }

    public CropItem(Parcel in) {
        super(in);
    }

    public CropItem() {
        // Uses the fixed identifier "imgly_crop_free" and the free-crop title resource.
        super("imgly_crop_free", R.string.pesdk_transform_button_freeCrop);
    }

    public CropItem(int identifier) {
        // Uses the fixed identifier "imgly_crop_1_1" and the square-crop title resource.
        super("imgly_crop_1_1", R.string.pesdk_transform_button_squareCrop);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        // ResetCropItem extends this class, so the reset entry is the only crop item that cannot
        // be selected.
        return !(this instanceof ResetCropItem);

    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_crop;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public CropItem(String identifier) {
        // Passes a null name, which leaves resolveName to build the name later.
        this(identifier, null);
    }

    /**
     * Looks the asset up in store only while the name is null; e.g. width 16 and height 9 set the
     * name "16 : 9", and later calls return it without a lookup. If no asset is found, the name
     * stays null and null is returned.
     */
    public String resolveName(AssetConfig.AssetMap<AspectAsset> store) {
        if (getName() == null) {
            AspectAsset item = getAsset(store);
            if (item != null) {
                setName(item.getWidth() + " : " + item.getHeight());
            }
        }
        return super.getName();
    }

    @Override
    public Class<? extends ItemViewHolder> getViewHolderClass() {
        return CropViewHolder.class;
    }
}
