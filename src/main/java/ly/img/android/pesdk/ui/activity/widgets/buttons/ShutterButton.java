/*
 * Shutter button whose background is a press animation and which takes its clicks itself once a
 * listener is set. Each click is passed to the stored listener, and then a pulse task is queued on
 * the view. The background must be an AnimationDrawable, because the constructor casts it to that
 * type.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.misavia.learning.R;

import app.ui.animation.ShutterPulseTask;

/**
 * The shutter button
 */
public class ShutterButton extends AppCompatButton implements View.OnClickListener {
  public OnClickListener clickListener;
  public final AnimationDrawable pressAnimation;

  public ShutterButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    setBackgroundResource(R.drawable.imgly_button_shutter_pressed_animation);
    // The cast throws ClassCastException if the background resource is not an AnimationDrawable.
    pressAnimation = (AnimationDrawable) getBackground();
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // The button registers itself only here, so it takes no clicks until a listener has been set.
    super.setOnClickListener(this);
    clickListener = l;
  }

  @Override
  public final void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
    post(new ShutterPulseTask(this));
  }
}
