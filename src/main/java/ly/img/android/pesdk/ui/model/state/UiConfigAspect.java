/*
 * Aspect panel settings holding a list of crop entries and an aspect mode kept as an int. The
 * default list begins with a reset item and a free crop item, followed by a crop item built from 0
 * and three toggle items, each pairing a crop with its width and height swapped. Both fields go
 * through a Parcel in a fixed order after the superclass state, and the settings are not
 * persistable.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.CropItem;
import ly.img.android.pesdk.ui.panels.item.ResetCropItem;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Settings for the aspect UI.
 */
public class UiConfigAspect extends Settings<Object> {

  public static final Parcelable.Creator<UiConfigAspect> CREATOR = new Parcelable.Creator<UiConfigAspect>() {
    @Override
    public UiConfigAspect createFromParcel(Parcel in) {
      return new UiConfigAspect(in);
    }

    @Override
    public UiConfigAspect[] newArray(int size) {
      return new UiConfigAspect[size];
    }
  };

  /**
   * Built by its field initializer, then filled by the default constructor or replaced by the
   * Parcel constructor.
   */
  public DataSourceIdItemList<CropItem> aspectItems = new DataSourceIdItemList<>();
  // Enum value stored as an int, parcelled by its ordinal
  public int aspectMode = 2;

  public UiConfigAspect() {
    super();
    // The reset item is added first, so it sits at index 0 of a default list.
    aspectItems.add(new ResetCropItem());

    aspectItems.add(new CropItem(R.string.pesdk_transform_button_freeCrop,
        "imgly_crop_free", ImageSource.create(R.drawable.imgly_icon_custom_crop)
    ));

    aspectItems.add(new CropItem(0));

    // Each toggle holds two crop items whose ids differ only in swapped width and height, such as
    // 16 to 9 and 9 to 16.
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_16_9"), new CropItem("imgly_crop_9_16")));
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_4_3"), new CropItem("imgly_crop_3_4")));
    aspectItems.add(new ToggleAspectItem(new CropItem("imgly_crop_3_2"), new CropItem("imgly_crop_2_3")));
  }

  public UiConfigAspect(Parcel in) {
    super(in);
    aspectItems = DataSourceIdItemList.readList(in, CropItem.class.getClassLoader());
    // Adds one to what writeToParcel wrote, so the round trip keeps the value. The default 2 is
    // written as 1 and read back as 2.
    aspectMode = in.readInt() + 1;
  }

  @Override
  public final boolean isPersistable() {
    return false;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(aspectItems);
    // One is taken off before writing; the Parcel constructor adds it back.
    dest.writeInt(aspectMode - 1);
  }
}
