package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The editor's title bar, which holds the cancel and accept buttons of the current tool. */
public class ImgLyTitleBar extends RelativeLayout {
  public ImgLyTitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
