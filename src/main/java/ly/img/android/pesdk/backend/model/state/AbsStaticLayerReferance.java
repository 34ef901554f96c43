/*
 * Layer settings that only record the runtime class of another layer settings object. createLayer
 * and getKey both return null, and the settings are neither persistable nor a canvas layer. Scale
 * is always 1. writeToParcel writes the parent state and then the class as a Serializable, and the
 * parcel constructor reads them back in the same order, which CREATOR uses to rebuild instances.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.layer.base.LayerListener;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class AbsStaticLayerReferance extends AbsLayerSettings {

  public final Class<? extends Settings> settingsClass;

  public AbsStaticLayerReferance(@NonNull AbsLayerSettings layerSettings) {
    // Records the runtime class, so a ColorPipetteState argument stores ColorPipetteState.class.
    settingsClass = layerSettings.getClass();
  }

  @Override
  public final LayerListener createLayer() {
    //noinspection ConstantConditions
    return null;
  }

  @Override
  public final String getKey() {
    //noinspection ConstantConditions
    return null;
  }

  @Override
  public final boolean isPersistable() {
    return false;
  }

  @Override
  public final boolean isCanvasLayer() {
    return false;
  }


  @Override
  public final float getScale() {
    return 1f;
  }

  @Override
  public final int describeContents() {
    return 0;
  }
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Must follow the parent write, because the parcel constructor reads the parent fields first.
    dest.writeSerializable(settingsClass);
  }

  public AbsStaticLayerReferance(Parcel in) {
    // Reads the parent fields first, matching the order in writeToParcel.
    super(in);
    //noinspection unchecked
    settingsClass = (Class<? extends Settings>) in.readSerializable();
  }

  public static final Parcelable.Creator<AbsStaticLayerReferance> CREATOR =
      new Parcelable.Creator<AbsStaticLayerReferance>() {
        @Override
        public AbsStaticLayerReferance createFromParcel(Parcel source) {
          return new AbsStaticLayerReferance(source);
        }

        @Override
        public AbsStaticLayerReferance[] newArray(int size) {
          return new AbsStaticLayerReferance[size];
        }
      };
}
