/*
 * Counterpart of b0_2: clears the panel's flag l and, when d.e exists, reapplies its filter, then
 * calls c() on the adapter and sets its k.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class c0_2 extends ThreadUtils.ThreadTask {
  public final MenuToolPanel d;

  public c0_2(MenuToolPanel panel) {
    this.d = panel;
  }

  @Override
  public final void run() {
    // Runs only while l is set, so a second run changes nothing.
    if (d.l) {
      d.l = false;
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
