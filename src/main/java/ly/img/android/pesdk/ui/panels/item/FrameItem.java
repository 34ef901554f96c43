/*
 * Describes a frame entry built from an image source plus either an overlay resource id or a title
 * string. It is selectable and bound with FrameViewHolder. Its row layout depends on the
 * identifier, and parcelling is left wholly to PanelItem.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.FrameViewHolder;

public final class FrameItem extends PanelItem {

  public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {
    @Override
    public final FrameItem createFromParcel(Parcel parcel) {
      return new FrameItem(parcel);
    }

    @Override
    public final FrameItem[] newArray(int i) {
      return new FrameItem[i];
    }

  };

  public FrameItem(int overlayResId, String identifier, ImageSource image) {
    super(overlayResId, identifier, image);
  }

  public FrameItem(String identifier, String stringResId, ImageSource image) {
    super(identifier, stringResId, image);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  public FrameItem(Parcel parcel) {
    super(parcel);
  }

  @NonNull
  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return FrameViewHolder.class;
  }

  @Override
  public final int getLayout() {
    // The literal is the receiver, so a null identifier gives false and gets the normal frame
    // layout. Only the exact identifier imgly_frame_none uses the empty-frame row.
    if ("imgly_frame_none".equals(identifier)) {
      return R.layout.imgly_list_item_none_frame;
    } else {
      return R.layout.imgly_list_item_frame;
    }
  }

  @Override
  public final boolean isSelectable() {
    return true;
  }
}
