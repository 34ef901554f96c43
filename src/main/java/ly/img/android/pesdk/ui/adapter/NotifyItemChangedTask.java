/*
 * Task that, when run, tells the adapter that the item at the stored position has changed.
 */
package ly.img.android.pesdk.ui.adapter;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class NotifyItemChangedTask extends ThreadUtils.ThreadTask {
  public final ItemAdapter adapter;
  public final int position;

  /**
   * The adapter and position are fixed at construction and used unchanged in run.
   */
  public NotifyItemChangedTask(ItemAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void run() {
    adapter.notifyItemChanged(position);
  }
}
