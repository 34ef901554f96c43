/*
 * A horizontal ruler slider: it draws a tick per whole value around the current value, fades ticks
 * toward both edges, clears them behind the centred value text, and turns horizontal drags into
 * value changes. dispatchDraw paints ticks into an offscreen layer, and updateText keeps the label
 * and its bounds in step with the value. applyValue clamps to min and max, redraws, and writes the
 * value as a rotation into the listener's transform settings, negated when horizontally flipped.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.misavia.learning.R;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.TouchEvent;
import geometry.PooledRect;

public class AdjustSlider extends AppCompatTextView {
    /**
     * Static, so each constructor overwrites it with its own theme's icon colour for every
     * instance.
     */
    public static int color = -1711276033;
    public static final float tickSpacing;
    public final RectF bounds = new RectF();
    public final Paint clearPaint;
    public ChangeListener changeListener;
    public float density;
    public float dragStartValue;
    public final Paint fadePaint;
    public float maxValue;
    public float minValue;
    public final Paint tickPaint;
    public final RectF textBounds;
    public float value;

    public interface ChangeListener {
    }

    public void setMin(float minValue) {
        this.minValue = minValue;
    }

    public void setMax(float maxValue) {
        this.maxValue = maxValue;
    }

    static {
        // Pixels per value unit before density scaling, which puts ticks 10 dp apart with one tick
        // per whole value.
        tickSpacing = 2.0f * 5.0f;
    }

    public AdjustSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public AdjustSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.value = 0.0f;
        this.density = 1.0f;
        this.textBounds = new RectF();
        this.maxValue = 360.0f;
        this.minValue = -360.0f;
        this.dragStartValue = 0.0f;
        TypedArray ta = context.obtainStyledAttributes(0, new int[]{R.attr.imgly_icon_color});
        // Falls back to -1, which as an ARGB int is opaque white.
        color = ta.getColor(0, -1);
        ta.recycle();
        this.tickPaint = new Paint();
        this.tickPaint.setStyle(Paint.Style.FILL);
        this.tickPaint.setColor(color);
        this.tickPaint.setStrokeWidth(2.0f);
        this.clearPaint = new Paint();
        this.clearPaint.setColor(0);
        // With colour 0 and DST_IN, the destination is kept only where the source has alpha, so
        // drawing this paint erases whatever lies under the rectangle.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.fadePaint = new Paint();
        // Gets its edge-fading gradient shader in onSizeChanged; with DST_IN it scales tick alpha
        // by that gradient.
        this.fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.density = getResources().getDisplayMetrics().density;
        setGravity(17);
        updateText();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Ticks go into a separate layer so the DST_IN paints below erase only ticks, not the text
        // that onDraw has already painted.
        canvas.saveLayer(this.bounds, null, 31);
        float centerY = this.bounds.centerY();
        float width = this.bounds.width();
        float currentValue = this.value;
        float tickSize = this.density * 2.0f;
        PooledRect tickRect = PooledRect.obtain(0.0f, 0.0f, tickSize, tickSize);
        float spacing = tickSpacing;
        // Number of value units on each side of centre. A 400 px wide slider at density 2 shows
        // 400 / 20 = 20 units, so halfRange is 10, and with value 5 the ticks run from -5 to 14.
        float halfRange = (width / (spacing * this.density)) / 2.0f;
        float start = currentValue - halfRange;
        int floor = (int) Math.floor(start);
        int ceil = (int) Math.ceil(currentValue + halfRange);
        for (int i = floor; i < ceil; i++) {
            if (((float) i) >= this.minValue && ((float) i) <= this.maxValue) {
                // Maps value i to x so that the current value lands at the horizontal centre.
                float x = (((float) i) - start) * spacing * this.density;
                Paint paint = this.tickPaint;
                if (i == 0) {
                    // the zero tick is drawn taller than the others
                    float halfHeight = 3.0f * this.density;
                    PooledRect zeroRect = PooledRect.obtain(x, centerY - halfHeight, tickSize + x, halfHeight + centerY);
                    canvas.drawRect(zeroRect, paint);
                    zeroRect.recycle();
                } else {
                    // Ordinary ticks are 2 dp squares centred on centerY.
                    tickRect.offsetTo(x, centerY - (1.0f * this.density));
                    canvas.drawRect(tickRect, paint);
                }
            }
        }
        tickRect.recycle();
        // Fade first, then clear the text area, then restore to composite the layer over the text.
        canvas.drawRect(this.bounds, this.fadePaint);
        canvas.drawRect(this.textBounds, this.clearPaint);
        canvas.restore();
        super.dispatchDraw(canvas);

    }

    public final void updateText() {
        // Truncates toward zero to one decimal: 12.37 gives 123, printed as 12.3, and -0.05 gives
        // 0, printed as 0.0.
        float roundedValue = Math.round((float) ((int) (value * 10.0F)));
        String roundVal = (roundedValue % 10.0F == 0.0F ? new StringBuilder() : new StringBuilder()).append(roundedValue / 10.0F).append("").toString();
        setText(roundVal);
        float textWidth = getPaint().measureText(roundVal);
        android.graphics.Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the text box in bounds; before the first layout, bounds is empty, so
        // onSizeChanged calls this again once the size is known.
        this.textBounds.set(this.bounds.centerX() - (textWidth / (float) 2), this.bounds.centerY() - (textHeight / (float) 2), this.bounds.centerX() + (textWidth / (float) 2), this.bounds.centerY() + (textHeight / (float) 2));


    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(0.0F, 0.0F, (float) w, (float) h);
        updateText();
        // Alpha runs from none at both edges to full at the middle, so ticks fade out toward the
        // sides.
        this.fadePaint.setShader(new LinearGradient(0.0F, 0.0F, (float) w, 0.0F, new int[]{0, -16777216, 0}, new float[]{0.0F, 0.5F, 1.0F}, Shader.TileMode.CLAMP));
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        TouchEvent touchEvent = TouchEvent.obtain(event, TouchEvent.scratchMatrix, false);
        if (touchEvent.pendingUpdate) {
            // While pendingUpdate is set, only the base value is recorded; otherwise the value is
            // recomputed from that base and the x movement.
            this.dragStartValue = this.value;
        } else {
            TouchEvent.TransformDiff td = touchEvent.getHistory();
            // Dragging right lowers the value: at density 2, a 40 px drag moves it by 40 / 20 = 2
            // units.
            applyValue(this.dragStartValue - (td.xDiff / (tickSpacing * this.density)));
            td.recycle();
        }
        touchEvent.recycle();
        return true;
    }

    public final void applyValue(float value) {
        // setMin and setMax don't re-clamp, so a stored value can sit outside a new range until
        // the next call here.
        this.value = Math.max(Math.min(value, this.maxValue), this.minValue);
        updateText();
        invalidate();
        if (this.changeListener != null) {
            float f5 = this.value;
            // Any listener set on this slider must be a TransformToolPanel, or this cast fails.
            TransformToolPanel transformToolPanel = (TransformToolPanel) this.changeListener;
            TransformSettings transformSettings = transformToolPanel.transformSettings;
            if (transformSettings.isHorizontalFlipped()) {
                transformSettings.setRotation(-f5);
            } else {
                transformSettings.setRotation(f5);
            }
        }
    }

    public float getValue() {
        return this.value;
    }

    public float getMin() {
        return this.minValue;
    }

    public float getMax() {
        return this.maxValue;
    }

    public void setValue(float value) {
        // Goes through applyValue, so setting the value from code also clamps it and updates the
        // rotation.
        applyValue(value);
    }
}
