package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A horizontal slider for a value between min and max, in a number of steps. A value dragged near
 * the snap value takes it. The listener hears of each dragged change and of the drag's end.
 */
public class SeekSlider extends View {

  public interface OnSeekBarChangeListener {
    void onProgressChanged(SeekSlider slider, float value);

    void onStopTrackingTouch(SeekSlider slider);
  }

  private float min = 0f;
  private float max = 1f;
  private float value = 0f;
  private int steps = 1000;
  @Nullable
  private Float snapValue = null;
  @Nullable
  private OnSeekBarChangeListener listener;

  private final float density = getResources().getDisplayMetrics().density;
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SeekSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    trackPaint.setColor(0xFF757575);
    trackPaint.setStrokeWidth(2 * density);
    valuePaint.setColor(0xFF1E88E5);
    valuePaint.setStrokeWidth(2 * density);
    thumbPaint.setColor(0xFFFFFFFF);
  }

  public void setOnSeekBarChangeListener(@Nullable OnSeekBarChangeListener listener) {
    this.listener = listener;
  }

  public void setMin(float min) {
    this.min = min;
    setValue(value);
  }

  public void setMax(float max) {
    this.max = max;
    setValue(value);
  }

  /** The number of steps between min and max that the value moves in. */
  public void setSteps(int steps) {
    this.steps = Math.max(steps, 1);
    setValue(value);
  }

  /** The value that a value dragged near it snaps to; null for none. */
  public void setSnapValue(@Nullable Float snapValue) {
    this.snapValue = snapValue;
  }

  public float getValue() {
    return value;
  }

  /** Shows the value, kept between min and max and on a step; the listener is not told. */
  public void setValue(float value) {
    float range = max - min;
    float clamped = Math.min(Math.max(value, Math.min(min, max)), Math.max(min, max));
    this.value = range == 0 ? min : min + Math.round((clamped - min) / range * steps) * range / steps;
    invalidate();
  }

  /** Where the value lies between min (0) and max (1). */
  public float getPercentageProgress() {
    return max == min ? 0f : (value - min) / (max - min);
  }

  public void setPercentageProgress(float progress) {
    setValue(min + progress * (max - min));
  }

  private float trackStart() {
    return getPaddingLeft() + 12 * density;
  }

  private float trackEnd() {
    return getWidth() - getPaddingRight() - 12 * density;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        float width = trackEnd() - trackStart();
        float progress = width <= 0 ? 0f : (event.getX() - trackStart()) / width;
        float dragged = min + Math.min(Math.max(progress, 0f), 1f) * (max - min);
        if (snapValue != null && Math.abs(dragged - snapValue) < Math.abs(max - min) * 0.02f) {
          dragged = snapValue;
        }
        setValue(dragged);
        if (listener != null) {
          listener.onProgressChanged(this, value);
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (listener != null) {
          listener.onStopTrackingTouch(this);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float y = getHeight() / 2f;
    float start = trackStart();
    float end = trackEnd();
    float thumbX = start + getPercentageProgress() * (end - start);
    float zero = min < 0 && max > 0 ? start + (-min / (max - min)) * (end - start) : start;
    canvas.drawLine(start, y, end, y, trackPaint);
    canvas.drawLine(zero, y, thumbX, y, valuePaint);
    canvas.drawCircle(thumbX, y, 8 * density, thumbPaint);
  }
}
