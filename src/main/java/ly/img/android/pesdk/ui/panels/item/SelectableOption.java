/*
 * Wraps a caller-supplied type, title resource and image into an option row with a static
 * thumbnail. Parcelling is left to BaseOption.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public final class SelectableOption extends BaseOption {
  public static final Parcelable.Creator<SelectableOption> CREATOR = new Parcelable.Creator<SelectableOption>() {
    @Override
    public final SelectableOption createFromParcel(Parcel parcel) {
      return new SelectableOption(parcel);
    }

    @Override
    public final SelectableOption[] newArray(int i) {
      return new SelectableOption[i];
    }

  };

  /**
   * Unlike the other options here, no lookup checks the type, so any int is accepted.
   */
  public SelectableOption(int type, int titleResId, ImageSource drawableFile) {
    super(type, titleResId, drawableFile);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final boolean hasStaticThumbnail() {
    return true;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_option;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
  }

  @Override
  public final boolean isSelectable() {
    // Selectability depends only on the id. Types 3 and 4 can be selected, so an option built with
    // type 5 cannot.
    return this.id == 4 || this.id == 3;
  }

  public SelectableOption(Parcel parcel) {
    super(parcel);
  }
}
