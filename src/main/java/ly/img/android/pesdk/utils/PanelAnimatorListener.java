package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a view when its show or hide animation starts, and takes a view that ends fully
 * transparent out of sight and out of the touches.
 */
public class PanelAnimatorListener extends AnimatorListenerAdapter {
  private final View view;

  public PanelAnimatorListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    view.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (view.getAlpha() == 0f) {
      view.setVisibility(View.INVISIBLE);
    }
  }
}
