package ly.img.android.pesdk.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.OverlaySettings;

/**
 * The holder of an OverlayItem: its thumbnail and name, and while it is selected the overlay's
 * intensity in percent.
 */
@Keep
public class OverlayViewHolder extends DefaultViewHolder {
  private final TextView valueTextView;

  @Keep
  public OverlayViewHolder(View itemView) {
    super(itemView);
    valueTextView = itemView.findViewById(R.id.value);
  }

  public void onValueChanged(OverlaySettings overlaySettings) {
    if (valueTextView != null) {
      // 0.75 shows as 75.
      valueTextView.setText(itemView.getResources().getString(
          R.string.pesdk_filter_text_intensityValue, Math.round(overlaySettings.getOverlayIntensity() * 100)));
    }
  }

  @Override
  public void setSelectedState(boolean selected) {
    super.setSelectedState(selected);
    if (valueTextView != null) {
      valueTextView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
