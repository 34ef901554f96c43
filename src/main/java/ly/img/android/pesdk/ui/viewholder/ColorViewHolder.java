/*
 * Shows a colour choice as a swatch with an optional label and an option icon that is visible only
 * while the item is chosen. The bound item is kept so that two public hooks can copy the colour
 * and the picked point from the shared pipette state into it. They do this only while the holder
 * is selected, attached and bound to a pipette item, so that the other colour entries stay
 * unchanged.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.BaseColorItem;
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem;

/**
 * The holder that is specialised in showing items for the {@link ly.img.android.pesdk.ui.panels.item.BaseColorItem}
 */
@Keep
public class ColorViewHolder extends ItemAdapter.ItemViewHolder<BaseColorItem, Void> implements View.OnClickListener {

  private final TextView textView;
  private final View colorView;
  private final View itemOptionIcon;
  public final View contentHolder;
  /**
   * Set in the field initializer, which runs after super(itemView), so the state handler from the
   * base class is already available here.
   */
  private ColorPipetteState colorPipetteState = getStateHandler().getStateModel(ColorPipetteState.class);
  /**
   * Set by bindData; the two pipette hooks read it to find out which item this holder shows at the
   * moment.
   */
  private BaseColorItem currentItem;

  @Keep
  public ColorViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.label);
    colorView = itemView.findViewById(R.id.colorView);
    contentHolder = itemView.findViewById(R.id.contentHolder);
    itemOptionIcon = itemView.findViewById(R.id.itemOptionIcon);
    contentHolder.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    dispatchSelection();
    dispatchOnItemClick();
  }

  /**
   * Copies the colour that the pipette last picked into the bound pipette item, then asks the
   * adapter to redraw it, so the swatch shows the new colour.
   */
  public void onColorValueChanged() {
    if (contentHolder.isSelected() && isAttached && currentItem instanceof PipetteColorItem) {
      PipetteColorItem pipetteItem = ((PipetteColorItem) currentItem);
      pipetteItem.pipetteColor.colorValue = colorPipetteState.selectedColor;
      dispatchInvalidate();
    }
  }

  /**
   * Stores the pipette's picked coordinates on the bound item; unlike the colour hook it does not
   * request a redraw.
   */
  public void onPositionChanged() {
    if (contentHolder.isSelected() && isAttached && currentItem instanceof PipetteColorItem) {
      PipetteColorItem pipetteItem = ((PipetteColorItem) currentItem);
      pipetteItem.pickedX = colorPipetteState.positionX;
      pipetteItem.pickedY = colorPipetteState.positionY;
    }
  }

  @Override
  public void setSelectedState(boolean selected) {
    if (itemOptionIcon != null) {
      // GONE rather than INVISIBLE, so a deselected item takes up no room for the icon.
      itemOptionIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
    contentHolder.setSelected(selected);
  }

  @Override
  public void bindData(BaseColorItem item) {
    currentItem = item;

    itemView.setContentDescription(item.getName());
    if (textView != null) {
      textView.setText(item.getName());
    }
    if (colorView != null) {
      // The swatch is a flat background fill made from the item's colour value; the colour view is
      // optional.
      colorView.setBackgroundColor(item.getColor().getColorValue());
    }
  }
}
