/*
 * Shows a blend-mode choice as a name label inside a clickable frame, and marks the chosen entry
 * by flagging that frame as selected and scaling the whole row to full size, while the others are
 * drawn shrunk. Clicks on the frame tell the adapter about the selection first and then about the
 * click.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.ThumbnailItem;

/**
 * The holder that is specialised in showing items for the {@link ly.img.android.pesdk.ui.panels.item.ThumbnailItem}.
 */
@Keep
public class BlendModeViewHolder extends ItemAdapter.ItemViewHolder<ThumbnailItem, Void> implements View.OnClickListener {
  /**
   * Scale for entries that are not chosen: about 78% of full size, applied to both axes in
   * setSelectedState.
   */
  public static float DESELECTED_SCALE_VALUE = 0.77_777_78f;
  public static float SELECTED_SCALE_VALUE = 1f;

  private final TextView textView;
  public final View contentHolder;

  @Keep
  public BlendModeViewHolder(View itemView) {
    super(itemView);

    // The label may be missing from the layout, which is why bindData checks it for null.
    textView = itemView.findViewById(R.id.label);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    contentHolder.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    dispatchSelection();
    dispatchOnItemClick();
  }

  @Override
  public void setSelectedState(boolean selected) {
    contentHolder.setSelected(selected);
    // Selection changes the size of the entire item view, not only the frame, so neighbouring
    // items keep their slots while the chosen one grows.
    final float scale = selected ? SELECTED_SCALE_VALUE : DESELECTED_SCALE_VALUE;
    itemView.setScaleX(scale);
    itemView.setScaleY(scale);
  }

  @Override
  public void bindData(ThumbnailItem item) {
    itemView.setContentDescription(item.getName());
    if (textView != null) {
      textView.setText(item.getName());
    }
  }
}
