/*
 * Adjustment panel settings holding two item lists. The default constructor fills them in a fixed
 * order: a reset item, then one range item for each adjustment tool, and an action bar made of a
 * spacer followed by disabled undo and redo options. The lists travel through a Parcel:
 * writeToParcel writes them after the superclass state, and the Parcel constructor reads them back
 * in that same order. The settings report themselves as not persistable.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.BaseOption;
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem;
import ly.img.android.pesdk.ui.panels.item.FloatRangeItem;
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Settings for the adjustment UI.
 */
public class UiConfigAdjustment extends Settings<Object> {

  /**
   * Parcelable creator that rebuilds instances through the Parcel constructor; newArray only
   * allocates an array of nulls of the given size.
   */
  public final static Parcelable.Creator<UiConfigAdjustment> CREATOR = new Parcelable.Creator<UiConfigAdjustment>() {
    @Override
    public UiConfigAdjustment createFromParcel(Parcel in) {
      return new UiConfigAdjustment(in);
    }

    @Override
    public UiConfigAdjustment[] newArray(int size) {
      return new UiConfigAdjustment[size];
    }
  };

  /**
   * Tool entries shown by the panel. The reset entry comes first, followed by twelve adjustment
   * tools, each with a label string and an icon.
   */
  public final DataSourceIdItemList<FloatRangeItem> toolItems;
  public final DataSourceIdItemList<BaseOption> actionItems;

  public UiConfigAdjustment() {
    super();
    toolItems = new DataSourceIdItemList<>();
    // The reset item is added before any tool, so it is always at index 0 of a default list.
    toolItems.add(new FloatRangeItem(14, R.string.pesdk_adjustments_button_reset, ImageSource.create(R.drawable.imgly_icon_reset), 0));

    toolItems.add(new FloatRangeItem(7, R.string.pesdk_adjustments_button_brightnessTool, ImageSource.create(R.drawable.imgly_icon_option_brightness), 0));
    toolItems.add(new FloatRangeItem(5, R.string.pesdk_adjustments_button_contrastTool, ImageSource.create(R.drawable.imgly_icon_option_contrast), 0));
    toolItems.add(new FloatRangeItem(6, R.string.pesdk_adjustments_button_saturationTool, ImageSource.create(R.drawable.imgly_icon_option_saturation), 0));
    toolItems.add(new FloatRangeItem(4, R.string.pesdk_adjustments_button_clarityTool, ImageSource.create(R.drawable.imgly_icon_option_clarity), 0));

    toolItems.add(new FloatRangeItem(11, R.string.pesdk_adjustments_button_shadowTool, ImageSource.create(R.drawable.imgly_icon_option_shadow), 0));
    toolItems.add(new FloatRangeItem(9, R.string.pesdk_adjustments_button_highlightTool, ImageSource.create(R.drawable.imgly_icon_option_highlight), 0));

    toolItems.add(new FloatRangeItem(10, R.string.pesdk_adjustments_button_exposureTool, ImageSource.create(R.drawable.imgly_icon_option_exposure), 0));
    toolItems.add(new FloatRangeItem(3, R.string.pesdk_adjustments_button_gammaTool, ImageSource.create(R.drawable.imgly_icon_option_gamma), 0));

    toolItems.add(new FloatRangeItem(12, R.string.pesdk_adjustments_button_blacksTool, ImageSource.create(R.drawable.imgly_icon_option_blacks), 0));
    toolItems.add(new FloatRangeItem(13, R.string.pesdk_adjustments_button_whitesTool, ImageSource.create(R.drawable.imgly_icon_option_whites), 0));

    toolItems.add(new FloatRangeItem(8, R.string.pesdk_adjustments_button_temperatureTool, ImageSource.create(R.drawable.imgly_icon_option_tempature), 0));
    toolItems.add(new FloatRangeItem(15, R.string.pesdk_adjustments_button_sharpnessTool, ImageSource.create(R.drawable.imgly_icon_option_sharpness), 0));

    // Action bar items in order: a spacer, then undo with id 0 and redo with id 1, both built as
    // disabled quick options.
    actionItems = new DataSourceIdItemList<>();
    actionItems.add(new SpaceFillItem());
    actionItems.add(new DisabledQuickOptionItem(0, R.drawable.imgly_icon_undo));
    actionItems.add(new DisabledQuickOptionItem(1, R.drawable.imgly_icon_redo));
  }

  /**
   * Reads must match writeToParcel exactly: superclass state, then toolItems, then actionItems.
   * Swapping the two list reads would load each list with the other list's items.
   */
  public UiConfigAdjustment(Parcel in) {
    super(in);
    // The class loader for each item type is passed so the list's items can be re-created from the
    // Parcel.
    toolItems = DataSourceIdItemList.readList(in, FloatRangeItem.class.getClassLoader());
    actionItems = DataSourceIdItemList.readList(in, BaseOption.class.getClassLoader());
  }

  @Override
  public final boolean isPersistable() {
    // Returning false marks these UI settings as not persistable.
    return false;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The superclass state is written first, because the Parcel constructor reads it first through
    // super(in).
    super.writeToParcel(dest, flags);
    dest.writeList(toolItems);
    dest.writeList(actionItems);
  }
}
