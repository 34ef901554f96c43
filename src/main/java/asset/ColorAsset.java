/*
 * Wraps one packed ARGB colour as a Parcelable value. Equality and hash rest on that int alone, so
 * two assets of the same colour are interchangeable as map or set keys.
 */
package asset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colour that a tool offers, as one packed ARGB int.
 */
public class ColorAsset implements Parcelable {
  public static final Creator<ColorAsset> CREATOR = new Creator<ColorAsset>() {
    @Override
    public ColorAsset createFromParcel(Parcel source) {
      return new ColorAsset(source);
    }

    @Override
    public ColorAsset[] newArray(int size) {
      return new ColorAsset[size];
    }
  };

  private final int color;

  public ColorAsset(int color) {
    this.color = color;
  }

  /**
   * Reads the single int that writeToParcel writes, so the two must change together.
   */
  protected ColorAsset(Parcel in) {
    color = in.readInt();
  }

  public int getColorValue() {
    return color;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ColorAsset && ((ColorAsset) o).color == color;
  }

  @Override
  public int hashCode() {
    return color;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(color);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
