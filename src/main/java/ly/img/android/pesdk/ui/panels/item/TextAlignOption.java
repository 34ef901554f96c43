/*
 * Shows a single alignment button whose icon follows the current Paint.Align value. The
 * constructor preloads one icon per alignment into an array indexed by ordinal, and
 * getThumbnailBitmap picks the entry for align, so changing align switches the thumbnail. The
 * parcel format appends the align ordinal and the icon array after TextOption's data.
 */
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public final class TextAlignOption extends TextOption {
  public static final Parcelable.Creator<TextAlignOption> CREATOR = new Parcelable.Creator<TextAlignOption>() {
    @Override
    public final TextAlignOption createFromParcel(Parcel parcel) {
      return new TextAlignOption(parcel);
    }

    @Override
    public final TextAlignOption[] newArray(int i) {
      return new TextAlignOption[i];
    }

  };
  public Paint.Align align;
  public final ImageSource[] icons;

  public TextAlignOption(Paint.Align align) {
    // Type 5 is the alignment entry in TextOption's title table. Its icon table has no case for 5,
    // so the inherited image is created from resource 0 and the thumbnail here comes from icons
    // instead.
    super(5);

    this.align = align;
    this.icons = new ImageSource[Paint.Align.values().length];

    for (Paint.Align alignValue : Paint.Align.values()) {
      this.icons[alignValue.ordinal()] = ImageSource.create(getIconResource(alignValue));
    }

  }

  @DrawableRes
  private static int getIconResource(Paint.Align align) {
    switch (align) {
      case LEFT:
        return R.drawable.imgly_icon_option_align_left_normal;
      case CENTER:
        return R.drawable.imgly_icon_option_align_center_normal;
      case RIGHT:
        return R.drawable.imgly_icon_option_align_right_normal;
    }
    throw new RuntimeException("Unsupported align");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @NonNull
  @Override
  public final Bitmap getThumbnailBitmap(int state) {
    return this.icons[this.align.ordinal()].getBitmap();
  }


  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    // An ordinal of -1 stands for a null align. The Parcel constructor reads it back, in the same
    // order, before the icons.
    parcel.writeInt(this.align == null ? -1 : this.align.ordinal());
    parcel.writeTypedArray(this.icons, flags);

  }

  public TextAlignOption(Parcel parcel) {
    super(parcel);
    int align = parcel.readInt();
    this.align = align == -1 ? null : Paint.Align.values()[align];
    this.icons = parcel.createTypedArray(ImageSource.CREATOR);
  }
}
