/*
 * Describes one filter entry in an item list. It carries an identifier and either an overlay
 * resource id or a title string through PanelItem, picks a row layout by flavor, binds rows with
 * ImageFilterViewHolder and reports itself selectable. Parcelling is left wholly to PanelItem, so
 * the CREATOR and the Parcel constructor read back exactly what PanelItem writes.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public final class FilterItem extends PanelItem {
  public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
    @Override
    public final FilterItem createFromParcel(Parcel parcel) {
      return new FilterItem(parcel);
    }

    @Override
    public final FilterItem[] newArray(int i) {
      return new FilterItem[i];
    }

  };

  public FilterItem(String identifier, int overlayResId) {
    super(identifier, overlayResId);
  }

  /**
   * Passes null as the image, so this form sets no thumbnail source.
   */
  public FilterItem(String identifier, String stringResId) {
    super(identifier, stringResId, null);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  public FilterItem(Parcel parcel) {
    super(parcel);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_filter;
  }

  @Override
  public final int getLayout(String flavor) {
    // Only the folder-subitem flavor gets its own layout. Any other string, including an unknown
    // one, falls back to the standard filter row.
    switch (flavor) {
      case "FLAVOR_OPTION_LIST_FOLDER_SUBITEM":
        return R.layout.imgly_list_item_filter_folder_subitem;

      default:
        return R.layout.imgly_list_item_filter;
    }
  }

  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return ImageFilterViewHolder.class;
  }

  @Override
  public final boolean isSelectable() {
    return true;
  }
}
