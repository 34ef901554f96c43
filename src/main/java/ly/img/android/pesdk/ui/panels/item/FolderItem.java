/*
 * Groups child panel items of type T under one selectable folder entry, bound with
 * FolderViewHolder. Each constructor copies the given children into a new DataSourceIdItemList,
 * and the expanded flag is mutable state kept alongside them. Parcelling writes PanelItem's fields
 * and then the children list, and the Parcel constructor reads them back in that same order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import java.util.ArrayList;

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.FolderViewHolder;

public final class FolderItem<T extends PanelItem> extends PanelItem {

  public static final Parcelable.Creator<FolderItem> CREATOR = new Parcelable.Creator<FolderItem>() {
    @Override
    public final FolderItem createFromParcel(Parcel parcel) {
      return new FolderItem(parcel);
    }

    @Override
    public final FolderItem[] newArray(int i) {
      return new FolderItem[i];
    }

  };
  /**
   * Starts collapsed. The flag is not written to the parcel, so a restored folder is collapsed
   * again.
   */
  public boolean expanded = false;
  public final DataSourceIdItemList<T> children;

  public FolderItem(String identifier, int overlayResId, ImageSource image, DataSourceIdItemList<T> children) {
    // The overlay id comes first in this super call, the reverse of this constructor's own
    // parameter order.
    super(overlayResId, identifier, image);
    // Children are wrapped in a new DataSourceIdItemList rather than stored as passed.
    this.children = new DataSourceIdItemList<>(children);
  }

  public FolderItem(String identifier, String stringResId, ImageSource image, ArrayList<T> children) {
    super(identifier, stringResId, image);
    this.children = new DataSourceIdItemList<T>(children);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(children);
  }

  public FolderItem(Parcel parcel) {
    super(parcel);
    // This read must stay after super(parcel), because PanelItem's data comes before the list that
    // writeList appends. The PanelItem class loader recreates the children.
    children = (DataSourceIdItemList<T>) DataSourceIdItemList.readFromParcel(parcel, PanelItem.class.getClassLoader());
  }

  @Override
  public final boolean isSelectable() {
    return true;
  }

  @NonNull
  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return FolderViewHolder.class;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_folder;
  }
}
