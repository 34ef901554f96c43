/*
 * Shows a text color or background color button whose thumbnail is drawn by tinting a two-state
 * icon with the color at colorIndex. Type 3 or 4 picks the icon pair, and any other type leaves
 * colorPair null. The thumbnail is not static because it follows colorIndex. The parcel format
 * appends colorIndex and then colorPair after TextOption's data, and the Parcel constructor reads
 * them in that order.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.TwoStateIcon;

public final class TextColorOption extends TextOption {

  public static final Parcelable.Creator<TextColorOption> CREATOR = new Parcelable.Creator<TextColorOption>() {
    @Override
    public final TextColorOption createFromParcel(Parcel parcel) {
      return new TextColorOption(parcel);
    }

    @Override
    public final TextColorOption[] newArray(int i) {
      return new TextColorOption[i];
    }

  };
  public final TwoStateIcon colorPair;
  /**
   * Index passed to TwoStateIcon.getColoredBitmap. It starts at 0 and is kept across parcelling.
   */
  public int colorIndex = 0;

  public TextColorOption(int type) {
    super(type);
    // Only the text color (3) and background color (4) options carry a two-state icon.
    if (type == 3) {
      this.colorPair = new TwoStateIcon(ImageSource.create(R.drawable.imgly_icon_option_text_color_bg), ImageSource.create(R.drawable.imgly_icon_option_text_color_fill));
    } else if (type == 4) {
      this.colorPair = new TwoStateIcon(ImageSource.create(R.drawable.imgly_icon_option_text_background_color_bg), ImageSource.create(R.drawable.imgly_icon_option_text_background_color_fill));
    } else {
      this.colorPair = null;
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Nullable
  @Override
  public final Bitmap getThumbnailBitmap() {
    // The no-argument form delegates to the stateful one with state 0. The state value itself is
    // not used to pick the bitmap.
    return this.getThumbnailBitmap(0);
  }

  @Override
  public final Bitmap getThumbnailBitmap(int state) {
    return this.colorPair.getColoredBitmap(this.colorIndex);
  }

  @Override
  public final boolean hasStaticThumbnail() {
    return false;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_option;
  }

  public final int getThumbnailResId() {
    // Returns 0 because the thumbnail comes from colorPair, not from a fixed resource.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.colorIndex);
    parcel.writeParcelable(this.colorPair, flags);

  }

  public TextColorOption(Parcel parcel) {
    super(parcel);
    this.colorIndex = parcel.readInt();
    this.colorPair = parcel.readParcelable(TwoStateIcon.class.getClassLoader());
  }
}
