/*
 * Settings subclass that never reports dirty properties; parceling defers to the superclass, and
 * describeContents reports no special contents.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;

public abstract class EventTracker extends Settings<Object> {

  public EventTracker() {
    super();
  }

  @Override
  public final boolean hasDirtyProperties() {
    return false;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
