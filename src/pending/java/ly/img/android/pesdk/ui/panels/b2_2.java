/*
 * Click listener that hands a value from the tapped list item back to its owning legacy tool
 * panel.
 */
package ly.img.android.pesdk.ui.panels;

/**
 * Stores the clicked j_2 item's d().e() in LegacyObviLixToolPanel.o.
 */
public final class b2_2 implements ly.img.android.pesdk.ui.adapter.ItemAdapter.ItemClickListener {
  public final LegacyObviLixToolPanel d;

  public b2_2(LegacyObviLixToolPanel panel) {this.d = panel;}

  @Override
  public final void onItemClick(ly.img.android.pesdk.ui.adapter.AdapterItem item) {
    // The cast throws ClassCastException for any item that is not a j_2.
    ly.img.android.pesdk.ui.panels.item.j_2 elem = (ly.img.android.pesdk.ui.panels.item.j_2) item;
    // Each click overwrites o, so only the latest click counts.
    d.o = elem.d().e();
  }
}
