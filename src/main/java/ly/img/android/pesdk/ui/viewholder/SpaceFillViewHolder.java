/*
 * Fills gaps in an item list by resizing the item view to the spacer's pixel size along the list's
 * main axis and stretching it across the other axis. It ignores touches and selection, so it only
 * takes up room.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.SpacerItem;

/**
 * The holder that is specialised in showing space items
 *
 */
@Keep
public class SpaceFillViewHolder extends ItemAdapter.ItemViewHolder<SpacerItem, Void> {

  @Keep
  public SpaceFillViewHolder(View itemView) {
    super(itemView);
    // Spacers ignore touches, so a tap on the gap does nothing.
    receiveTouches = false;
  }

  @Override
  public void setSelectedState(boolean selected) {
    // no action needed
  }

  @Override
  public void bindData(SpacerItem item) {
    // The item's size in pixels, applied as the height in a vertical list and as the width in a
    // horizontal one.
    int space = item.getSpacePixels();

    // New layout params are set on each bind, so a reused holder takes the size of the spacer it
    // now shows.
    if (isInVerticalLayout) {
      itemView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
    } else {
      itemView.setLayoutParams(new RelativeLayout.LayoutParams(space, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }
}
