/*
 * Describes a sticker entry built from an identifier, an image source and either an overlay
 * resource id or a title string. It uses the sticker row layout and is never selectable.
 * Parcelling is left to PanelItem, and the class and writeToParcel stay open for subclassing.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class StickerItem extends PanelItem {
  public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
    @Override
    public final StickerItem createFromParcel(Parcel parcel) {
      return new StickerItem(parcel);
    }

    @Override
    public final StickerItem[] newArray(int i) {
      return new StickerItem[i];
    }

  };


  public StickerItem(int overlayResId, String identifier, ImageSource imageResource) {
    super(overlayResId, identifier, imageResource);
  }

  public StickerItem(String identifier, String stringResId, ImageSource imageResource) {
    super(identifier, stringResId, imageResource);
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_sticker;
  }

  @Override
  public final boolean isSelectable() {
    // This method is final, so subclasses cannot make a sticker selectable.
    return false;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  public StickerItem(Parcel parcel) {
    super(parcel);
  }
}
