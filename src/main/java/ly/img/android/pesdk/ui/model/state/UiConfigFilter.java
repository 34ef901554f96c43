/*
 * Filter panel settings holding one list of filter items. The list starts empty, and addFilters
 * appends to it. It goes through a Parcel after the superclass state, and the settings are not
 * persistable.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.PanelItem;

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Settings for the filter UI.
 */
public class UiConfigFilter extends Settings<Object> {

  public static final Parcelable.Creator<UiConfigFilter> CREATOR = new Parcelable.Creator<UiConfigFilter>() {
    @Override
    public UiConfigFilter createFromParcel(Parcel in) {
      return new UiConfigFilter(in);
    }

    @Override
    public UiConfigFilter[] newArray(int size) {
      return new UiConfigFilter[size];
    }
  };

  /**
   * Empty on a new instance; it only fills through addFilters or from a Parcel.
   */
  public DataSourceIdItemList<PanelItem> filterItems = new DataSourceIdItemList<>();

  public UiConfigFilter() {
    super();
  }

  public UiConfigFilter(Parcel in) {
    super(in);
    // Replaces the initializer's empty list with the list read after the superclass state, in the
    // order writeToParcel writes it.
    filterItems = DataSourceIdItemList.readList(in, PanelItem.class.getClassLoader());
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
    super.writeToParcel(dest, flags);
    dest.writeList(filterItems);
  }

  /**
   * Adds the given items to the filter list.
   *
   * @param filterItems Filters to add
   */
  public final void addFilters(DataSourceIdItemList filterItems) {
    // Appends every given item to the end in iteration order, so entries already in the list stay
    // ahead of them. The parameter is a raw list, so its element type is not checked here.
    this.filterItems.addAll(filterItems);
  }

}
