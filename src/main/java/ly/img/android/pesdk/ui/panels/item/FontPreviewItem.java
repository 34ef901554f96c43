/*
 * A FontItem variant that shows the font in a larger preview row. It swaps in
 * FontPreviewViewHolder and the big font layout, and inherits identifier-based equality,
 * selectability and the parcel format unchanged.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.FontPreviewViewHolder;

/**
 * Because FontItem.equals compares exact classes, a preview item never equals a plain FontItem
 * with the same identifier.
 */
public final class FontPreviewItem extends FontItem {
  public static final Parcelable.Creator<FontPreviewItem> CREATOR = new Parcelable.Creator<FontPreviewItem>() {
    @Override
    public final FontPreviewItem createFromParcel(Parcel parcel) {
      return new FontPreviewItem(parcel);
    }

    @Override
    public final FontPreviewItem[] newArray(int i) {
      return new FontPreviewItem[i];
    }
  };

  /**
   * The title is passed through, and the image stays null as in FontItem.
   */
  public FontPreviewItem(String identifier, String stringResId) {
    super(identifier, stringResId);
  }

  public FontPreviewItem(Parcel parcel) {
    super(parcel);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  @NonNull
  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return FontPreviewViewHolder.class;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_font_big;
  }

}
