package ly.img.android.pesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the views when their show or hide animation starts, and takes a view that ends fully
 * transparent out of sight and out of the touches.
 */
public class PanelAnimatorListener extends AnimatorListenerAdapter {
  private final View[] views;

  public PanelAnimatorListener(View... views) {
    this.views = views;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    for (View view : views) {
      view.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    for (View view : views) {
      if (view.getAlpha() == 0f) {
        view.setVisibility(View.INVISIBLE);
      }
    }
  }
}
