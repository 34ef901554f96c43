package layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The base of the editor's own layouts: it knows the screen density, for sizes given in dp.
 */
public class BaseLayout extends RelativeLayout {
  /** @see android.util.DisplayMetrics#density */
  protected final float density;

  public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    density = context.getResources().getDisplayMetrics().density;
  }
}
