/*
 * Overlay panel settings holding the overlay images and the blend modes the user can pick. A new
 * instance has an empty overlay list, which addOverlays fills, and nine blend modes in a fixed
 * order. Both lists go through a Parcel after the superclass state: overlays first, then blend
 * modes. The Parcel constructor reads them in that same order. The settings are not persistable.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.BlendModeItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;

import blend.BlendMode;

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Settings for the overlay UI.
 */
public class UiConfigOverlay extends Settings<Object> {

  public static final Parcelable.Creator<UiConfigOverlay> CREATOR = new Parcelable.Creator<UiConfigOverlay>() {
    @Override
    public UiConfigOverlay createFromParcel(Parcel in) {
      return new UiConfigOverlay(in);
    }

    @Override
    public UiConfigOverlay[] newArray(int size) {
      return new UiConfigOverlay[size];
    }
  };

  /**
   * Empty until addOverlays is called or a Parcel is read.
   */
  public DataSourceIdItemList<OverlayItem> overlayItems = new DataSourceIdItemList<>();
  /**
   * Filled only by the default constructor. A Parcel-built instance gets the written list instead.
   */
  public DataSourceIdItemList<BlendModeItem> blendModeItems = new DataSourceIdItemList<>();

  public UiConfigOverlay() {
    super();
    // The normal blend mode is added first, so it is at index 0, and color burn is last, at index
    // 8.
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeNormal, BlendMode.NORMAL));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeMultiply, BlendMode.MULTIPLY));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeOverlay, BlendMode.OVERLAY));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeScreen, BlendMode.SCREEN));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeLighten, BlendMode.LIGHTEN));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeSoftLight, BlendMode.SOFT_LIGHT));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeHardLight, BlendMode.HARD_LIGHT));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeDarken, BlendMode.DARKEN));
    blendModeItems.add(new BlendModeItem(R.string.pesdk_overlay_button_blendModeColorBurn, BlendMode.COLOR_BURN));
  }

  public UiConfigOverlay(Parcel in) {
    super(in);
    // The overlay list is read before the blend list, matching writeToParcel. Reversing the reads
    // would swap the lists' contents.
    overlayItems = DataSourceIdItemList.readList(in, OverlayItem.class.getClassLoader());
    blendModeItems = DataSourceIdItemList.readList(in, BlendModeItem.class.getClassLoader());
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
    // The superclass state comes first, to match super(in) in the Parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeList(overlayItems);
    dest.writeList(blendModeItems);
  }

  /**
   * Adds the given items to the overlay list.
   *
   * @param assetItemList List of Overlays to add
   */
  public final void addOverlays(DataSourceIdItemList<OverlayItem> assetItemList) {
    // Appends the given overlays after any already present, keeping their iteration order.
    overlayItems.addAll(assetItemList);
  }

}
