package ly.img.android.pesdk.ui.viewholder;

import android.view.View;

import androidx.annotation.Keep;

/**
 * The holder of a FrameItem: the frame's thumbnail and name, shown as DefaultViewHolder shows them.
 */
@Keep
public class FrameViewHolder extends DefaultViewHolder {
  @Keep
  public FrameViewHolder(View itemView) {
    super(itemView);
  }
}
