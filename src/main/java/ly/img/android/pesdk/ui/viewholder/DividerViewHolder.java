package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import androidx.annotation.Keep;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;

/**
 * The holder that is specialised in showing divider items
 *
 */
@Keep
public class DividerViewHolder extends ItemAdapter.ItemViewHolder<Object, Void> {

  @Keep
  public DividerViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Divider rows carry no data and cannot be selected, so both hooks leave the inflated view
   * unchanged.
   */
  @Override
  public void setSelectedState(boolean selected) {
    // no action needed
  }

  @Override
  public void bindData(Object item) {
    // no action needed
  }
}
