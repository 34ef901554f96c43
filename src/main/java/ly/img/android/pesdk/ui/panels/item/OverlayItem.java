/*
 * Overlay list entry made from an overlay identifier, a name (a string resource or literal text)
 * and a thumbnail. It is shown with the overlay layout through OverlayViewHolder, which also shows
 * the intensity while the entry is selected.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

/**
 * Selectable overlay entry drawn by OverlayViewHolder; its identifier names the overlay asset.
 */
public final class OverlayItem extends PanelItem {

  /**
   * CREATOR lets Android rebuild entries from a Parcel. The Parcel constructor reads the fields in
   * the order the superclasses write them.
   */
  public static final Parcelable.Creator<OverlayItem> CREATOR = new Parcelable.Creator<OverlayItem>() {
    @Override
    public final OverlayItem createFromParcel(Parcel parcel) {
      return new OverlayItem(parcel);
    }

    @Override
    public final OverlayItem[] newArray(int i) {
      return new OverlayItem[i];
    }
  };

  /**
   * The identifier comes first here, although PanelItem's constructor takes the name resource
   * first.
   */
  public OverlayItem(String identifier, int nameRes, ImageSource image) {
    super(nameRes, identifier, image);
  }

  public OverlayItem(String identifier, String name, ImageSource image) {
    super(identifier, name, image);
  }

  public OverlayItem(Parcel parcel) {
    super(parcel);
  }

  @NonNull
  @Override
  public final Class<? extends ItemAdapter.ItemViewHolder> getViewHolderClass() {
    return OverlayViewHolder.class;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_overlay;
  }

  /**
   * Overlay entries can always be selected, unlike the personal-sticker add entry.
   */
  @Override
  public final boolean isSelectable() {
    return true;
  }
}
