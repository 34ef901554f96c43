/*
 * Builds a text tool option from an integer type 0 to 13, taking its title from getTitleResId and
 * its icon from getIconResId. getTitleResId is public and also serves QuickOption, so its range
 * bounds both classes. TextAlignOption and TextColorOption reuse the constructor and parcel format
 * and supply their own thumbnails. Items of this class are never selectable.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class TextOption extends BaseOption {

  public static final Parcelable.Creator<TextOption> CREATOR = new Parcelable.Creator<TextOption>() {
    @Override
    public final TextOption createFromParcel(Parcel parcel) {
      return new TextOption(parcel);
    }

    @Override
    public final TextOption[] newArray(int i) {
      return new TextOption[i];
    }

  };

  public TextOption(int type) {
    // The title lookup runs first and throws for a type outside 0 to 13 before any icon is
    // resolved.
    super(type, getTitleResId(type), ImageSource.create(getIconResId(type)));
  }

  public TextOption(Parcel parcel) {
    super(parcel);
  }

  public static int getTitleResId(int type) {
    switch (type) {
      case 0:
        return R.string.pesdk_text_button_add;
      case 1:
        return R.string.pesdk_text_button_edit;
      case 2:
        return R.string.pesdk_text_button_font;
      case 3:
        return R.string.pesdk_text_button_color;
      case 4:
        return R.string.pesdk_text_button_backgroundColor;
      case 5:
        return R.string.pesdk_text_button_alignment;
      case 6:
        return R.string.pesdk_text_button_flipH;
      case 7:
        return R.string.pesdk_text_button_flipV;
      case 8:
        return R.string.pesdk_text_button_bringToFront;
      case 9:
        return R.string.pesdk_text_button_delete;
      case 10:
        return R.string.pesdk_text_button_straighten;
      case 11:
        return R.string.pesdk_common_button_undo;
      case 12:
        return R.string.pesdk_common_button_redo;
      case 13:
        return R.string.pesdk_text_button_duration;
      default: {
        throw new RuntimeException();
      }
    }
  }

  @DrawableRes
  private static int getIconResId(int type) {
    // Only types 2, 6 to 9 and 13 have icons here. Every other type, such as 3 or 5, yields 0;
    // TextColorOption draws types 3 and 4 and TextAlignOption draws type 5 on their own.
    switch (type) {
      case 2: {
        return R.drawable.imgly_icon_font;
      }
      case 6: {
        return R.drawable.imgly_icon_option_flip_horizontal;
      }
      case 7: {
        return R.drawable.imgly_icon_option_flip_vertical;
      }
      case 8: {
        return R.drawable.imgly_icon_option_bring_to_front;
      }
      case 9: {
        return R.drawable.imgly_icon_delete;
      }
      case 13:
        return R.drawable.imgly_icon_option_sprite_duration;
      default: {
        return 0;
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int getLayout() {
    return R.layout.imgly_list_item_option;
  }

  @Nullable
  @Override
  public Bitmap getThumbnailBitmap(int state) {
    // Ignores state and falls back to the inherited no-argument thumbnail.
    return getThumbnailBitmap();
  }

  @Override
  public boolean hasStaticThumbnail() {
    // Alignment options change their icon with the align value, so they report a non-static
    // thumbnail. TextColorOption overrides this method itself.
    return !(this instanceof TextAlignOption);
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }
}
