/*
 * Task that, when run, reports to the adapter a range of removed items starting at the stored
 * position, with the range derived from the stored count.
 */
package ly.img.android.pesdk.ui.adapter;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class NotifyItemRangeRemovedTask extends ThreadUtils.ThreadTask {
  public final ItemAdapter adapter;
  public final int position;
  public final int count;


  public NotifyItemRangeRemovedTask(ItemAdapter adapter, int position, int count) {
    this.adapter = adapter;
    this.position = position;
    this.count = count;
  }

  @Override
  public final void run() {
    adapter.notifyItemRangeRemoved(position, count - position);
  }
}
