/*
 * Sets the panel's flag l to true and, when d.e exists, reapplies its filter, then calls c() on
 * the adapter and sets its k.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class b0_2 extends ThreadUtils.ThreadTask {
  public final MenuToolPanel d;

  public b0_2(MenuToolPanel panel) {
    this.d = panel;
  }

  @Override
  public final void run() {
    // Does nothing when l is already true, so repeated runs don't refilter.
    if (!d.l) {
      d.l = true;
      if (d.e != null) {
        d.e.applyFilter();
        final ly.img.android.pesdk.ui.adapter.ItemAdapter itemAdapter = d.d;
        if (itemAdapter != null) {
          itemAdapter.c();
          itemAdapter.k = true;
        }
      }
    }
  }
}
