/*
 * Trim panel settings with no fields of their own. Parcel writing and reading pass through to the
 * superclass only, and the settings are not persistable.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Settings for the trim UI.
 */
public class UiConfigTrim extends Settings<Object> {

  public final static Parcelable.Creator<UiConfigTrim> CREATOR = new Parcelable.Creator<UiConfigTrim>() {
    @Override
    public UiConfigTrim createFromParcel(Parcel in) {
      return new UiConfigTrim(in);
    }

    @Override
    public UiConfigTrim[] newArray(int size) {
      return new UiConfigTrim[size];
    }
  };

  public UiConfigTrim() {
    super();
  }

  public UiConfigTrim(Parcel in) {
    // Reads only the superclass state, matching writeToParcel, which writes nothing else.
    super(in);
  }

  @Override
  public final boolean isPersistable() {
    return false;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Adds nothing after the superclass state, so the Parcel constructor must read nothing more.
    super.writeToParcel(dest, flags);
  }
}
