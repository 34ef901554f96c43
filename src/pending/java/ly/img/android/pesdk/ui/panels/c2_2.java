/*
 * Filters menu items for a FilteredList: items whose d is 4 are kept only while the panel's l is
 * true, and every other item is kept.
 */
package ly.img.android.pesdk.ui.panels;

import lists.FilteredList;
import ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings;

public final class c2_2 implements FilteredList.Filter {
  public final MenuToolPanel a;

  public c2_2(MenuToolPanel panel) {this.a = panel;}

  @Override
  public final boolean keepItem(Object o) {
    final ly.img.android.pesdk.ui.panels.item.a0_2 baseOption = (ly.img.android.pesdk.ui.panels.item.a0_2) o;
    boolean isItemEnabled = true;

    if (4 == baseOption.d) {

      // For v0_2 items, e is also set from the state handler's E() result, and stays false when
      // the BackgroundRemovalSettings class cannot be loaded.
      if (baseOption instanceof ly.img.android.pesdk.ui.panels.item.v0_2) {
        boolean enabled = false;
        try {
          enabled = a.getStateHandler().i(BackgroundRemovalSettings.class).E();
        }
        catch (NoClassDefFoundError ignore) {
          // the background removal module may be missing
        }

        ((ly.img.android.pesdk.ui.panels.item.v0_2) baseOption).e = enabled;
      }
      isItemEnabled = a.l;
    }

    return isItemEnabled;
  }
}
