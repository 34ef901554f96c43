/*
 * Wraps an AdjustmentToolPanel so its h() can run later as a ThreadTask.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class b_2 extends ThreadUtils.ThreadTask {
  public final AdjustmentToolPanel d;

  public b_2(AdjustmentToolPanel panel) {this.d = panel;}

  @Override
  public final void run() {
    d.h();
  }
}
