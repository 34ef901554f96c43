/*
 * Describes a tool entry made from an overlay resource id, an identifier and an icon source, bound
 * with DefaultViewHolder in the tool row layout. It is never selectable, and parcelling is left to
 * PanelItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public final class ToolItem extends PanelItem {
  public static final Parcelable.Creator<ToolItem> CREATOR = new Parcelable.Creator<ToolItem>() {
    @Override
    public final ToolItem createFromParcel(Parcel parcel) {
      return new ToolItem(parcel);
    }

    @Override
    public final ToolItem[] newArray(int i) {
      return new ToolItem[i];
    }
  };

  public ToolItem(int overlayResId, String identifier, ImageSource iconSource) {
    // Only the overlay-id form exists. There is no title-string constructor as in FrameItem or
    // StickerItem.
    super(overlayResId, identifier, iconSource);
  }

  @NonNull
  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return DefaultViewHolder.class;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_tool;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  public ToolItem(Parcel in) {
    super(in);
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }
}
