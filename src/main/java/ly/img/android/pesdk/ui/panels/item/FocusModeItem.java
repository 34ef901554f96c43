/*
 * Builds a focus-mode option from an integer type 0 to 4. The same type selects the title string,
 * the icon drawable and, through getFocusMode, the FocusSettings.FocusMode value. BaseOption
 * stores the type as the option id, and the three switches must stay in step: a new mode needs a
 * case in each, or construction or getFocusMode throws. Parcelling is left to BaseOption.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FocusSettings;

public final class FocusModeItem extends BaseOption {
  public static final Parcelable.Creator<FocusModeItem> CREATOR = new Parcelable.Creator<FocusModeItem>() {
    @Override
    public final FocusModeItem createFromParcel(Parcel parcel) {
      return new FocusModeItem(parcel);
    }

    @Override
    public final FocusModeItem[] newArray(int i) {
      return new FocusModeItem[i];
    }

  };

  public FocusModeItem(int type) {
    // Both static lookups run before the super call completes, so an unsupported type throws a
    // RuntimeException from the title lookup and no item is made. For type 2 the title is the
    // mirrored button string and the icon is the mirrored drawable.
    super(type, getFocusTitleResId(type), ImageSource.create(getFocusIconResId(type)));
  }

  @StringRes
  private static int getFocusTitleResId(int type) {
    int stringRes;
    switch (type) {
      case 0: {
        stringRes = R.string.pesdk_focus_title_disabled;
        break;
      }
      case 1: {
        stringRes = R.string.pesdk_focus_button_radial;
        break;
      }
      case 2: {
        stringRes = R.string.pesdk_focus_button_mirrored;
        break;
      }
      case 3: {
        stringRes = R.string.pesdk_focus_button_linear;
        break;
      }
      case 4: {
        stringRes = R.string.pesdk_focus_button_gaussian;
        break;
      }
      default: {
        throw new RuntimeException("Unsupported focus mode.");
      }
    }

    return stringRes;
  }

  @DrawableRes
  private static int getFocusIconResId(int type) {
    int drawableRes;
    switch (type) {
      case 0:
        drawableRes = R.drawable.imgly_icon_option_focus_none;
        break;
      case 1:
        drawableRes = R.drawable.imgly_icon_option_focus_radial;
        break;
      case 2:
        drawableRes = R.drawable.imgly_icon_option_focus_mirrored;
        break;
      case 3:
        drawableRes = R.drawable.imgly_icon_option_focus_linear;
        break;
      case 4:
        drawableRes = R.drawable.imgly_icon_option_focus_gaussian;
        break;
      default:
        throw new RuntimeException("Unsupported focus mode.");
    }

    return drawableRes;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @NonNull
  public final FocusSettings.FocusMode getFocusMode() {
    // Reads the id that the constructor passed to BaseOption as the type, so id 3 yields LINEAR.
    // Any id outside 0 to 4 throws.
    switch (this.id) {
      case 0:
        return FocusSettings.FocusMode.NO_FOCUS;
      case 1:
        return FocusSettings.FocusMode.RADIAL;
      case 2:
        return FocusSettings.FocusMode.MIRRORED;
      case 3:
        return FocusSettings.FocusMode.LINEAR;
      case 4:
        return FocusSettings.FocusMode.GAUSSIAN;
      default:
        throw new RuntimeException("Unsupported focus mode.");
    }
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
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  public FocusModeItem(Parcel parcel) {
    super(parcel);
  }
}
