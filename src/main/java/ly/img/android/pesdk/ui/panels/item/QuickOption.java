/*
 * Builds a quick-action option from an integer type. The title comes from TextOption's lookup and
 * the icon from this class's own table. Parcelling is left to BaseOption.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public final class QuickOption extends BaseOption {

  public static final Parcelable.Creator<QuickOption> CREATOR = new Parcelable.Creator<QuickOption>() {
    @Override
    public final QuickOption createFromParcel(Parcel parcel) {
      return new QuickOption(parcel);
    }

    @Override
    public final QuickOption[] newArray(int i) {
      return new QuickOption[i];
    }

  };

  public QuickOption(int type) {
    // The title lookup accepts types 0 to 13 and throws a RuntimeException for any other value. It
    // therefore bounds the valid types, even though the icon table never throws.
    super(
        type,
        TextOption.getTitleResId(type),
        ImageSource.create(getIconResId(type))
    );
  }

  @DrawableRes
  private static int getIconResId(int type) {
    // Types 2 to 5, 8 and 11 upward fall to the default icon, so type 8 and type 3 both get the
    // to-front icon.
    switch (type) {
      case 0:
        return R.drawable.imgly_icon_add;
      case 1:
        return R.drawable.imgly_icon_edit;
      case 6:
        return R.drawable.imgly_icon_horizontal_flip;
      case 7:
        return R.drawable.imgly_icon_vertical_flip;
      case 9:
        return R.drawable.imgly_icon_delete;
      case 10:
        return R.drawable.imgly_icon_straighten;
      default: {
        return R.drawable.imgly_icon_to_front;
      }
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final int getLayout() {
    return R.layout.imgly_list_item_quick_option;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  public QuickOption(Parcel parcel) {
    super(parcel);
  }
}
