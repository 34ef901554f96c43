/*
 * Shows a colour choice in a compact swatch whose colour comes from a colour-matrix filter on a
 * hardware layer, not from a background fill. Each bind writes the item's channels onto the
 * diagonal of a reused matrix, so the swatch's own pixels are multiplied channel by channel by the
 * item colour. The option icon and the content frame show whether the item is selected.
 */
package ly.img.android.pesdk.ui.viewholder;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.ui.adapter.ItemAdapter;
import ly.img.android.pesdk.ui.panels.item.BaseColorItem;

/**
 * The holder that is specialised in showing items for the {@link BaseColorItem}.
 *
 */
@Keep
public class SmallColorViewHolder extends ItemAdapter.ItemViewHolder<BaseColorItem, Void> implements View.OnClickListener {

  private final TextView textView;
  private final View colorView;
  private final View itemOptionIcon;
  public final View contentHolder;

  private final Paint paint = new Paint();
  /**
   * 4x5 matrix in row-major order, starting as identity; only the four diagonal entries are
   * changed later, so the other entries stay 0 and no channel leaks into another.
   */
  private final float[] colorMatrixValues = new float[]{
    1, 0, 0, 0, 0,
    0, 1, 0, 0, 0,
    0, 0, 1, 0, 0,
    0, 0, 0, 1, 0
  };

  @Keep
  public SmallColorViewHolder(View itemView) {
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

  @Override
  public void setSelectedState(boolean selected) {
    if (itemOptionIcon != null) {
      itemOptionIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
    contentHolder.setSelected(selected);
  }

  @Override
  public void bindData(BaseColorItem item) {
    itemView.setContentDescription(item.getName());
    if (textView != null) {
      textView.setText(item.getName());
    }

    if (colorView != null) {
      // Worked example: colour 0xFF804000 gives R 128, G 64, B 0, A 255, so the diagonal becomes
      // 0.502, 0.251, 0 and 1.0, and a white swatch then draws as that brown.
      final int color = item.getColor().getColorValue();
      int R = Color.red(color);
      int G = Color.green(color);
      int B = Color.blue(color);
      int A = Color.alpha(color);

      // Index row * 5 + column picks the diagonal entries: 0, 6, 12 and 18.
      colorMatrixValues[0 * 5 + 0] = R / 255f;
      colorMatrixValues[1 * 5 + 1] = G / 255f;
      colorMatrixValues[2 * 5 + 2] = B / 255f;
      colorMatrixValues[3 * 5 + 3] = A / 255f;

      // A new filter is built on each bind from the updated values; the paint and the array are
      // shared by all binds of this holder.
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixValues));
      // The filter only takes effect through the paint of a hardware layer, which is why the layer
      // is set again on each bind.
      colorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
  }
}
