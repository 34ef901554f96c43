/*
 * Expand toggle button that registers itself as its own click and checked-change listener, then
 * hands each event on to listener fields set from outside. The overridden setters only store the
 * outside listener, so the registration made in the constructor stays in place. After every
 * checked change the outside listener runs first, then an animator task is queued on the view. The
 * text is blanked for both states, so only the background icon shows.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatToggleButton;

import app.ui.animation.ExpandToggleAnimator;

import ly.img.android.sdk.config.R;

/**
 * Toggle button with an expand icon that forwards click and checked-change events
 * to the listeners set on it. It is rotated by 180 degrees when created unchecked.
 */
public class ExpandToggleButton extends AppCompatToggleButton
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  public static final int INITIAL_STATE = 0;

  /**
   * Receives checked changes forwarded by onCheckedChanged; null means none are forwarded.
   */
  public CompoundButton.OnCheckedChangeListener checkedChangeListener;
  public View.OnClickListener clickListener;


  public ExpandToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    setBackgroundResource(R.drawable.imgly_icon_show_filter);
    // The super setters are called so the button itself is the listener the framework calls; the
    // overridden setters below never register anything.
    super.setOnClickListener(this);
    super.setOnCheckedChangeListener(this);
    setTextOn("");
    setTextOff("");

    // A button that starts unchecked begins turned by 180 degrees; a checked one keeps rotation 0.
    if (!isChecked()) {
      setRotation(180f);
    }
  }

  @Override
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // Only stores the listener, so later calls swap the forwarded target while this button stays
    // registered.
    checkedChangeListener = listener;
  }

  @Override
  public void setOnClickListener(View.OnClickListener l) {
    clickListener = l;
  }

  @Override
  public final void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The outside listener sees the new state before the animator task is queued.
    if (checkedChangeListener != null) {
      checkedChangeListener.onCheckedChanged(buttonView, isChecked);
    }
    // post queues the task on the view's message queue, so it runs after the current event has
    // finished.
    post(new ExpandToggleAnimator(this));
  }
}
