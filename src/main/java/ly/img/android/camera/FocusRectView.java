/*
 * Shows a focus square where the user taps and asks the camera controller to focus on that area.
 * Each touch builds a 50 dp square around the touch point, maps it into the camera's -1000 to 1000
 * focus coordinates, and sends it as the single focus area. It also keeps a pooled copy of the
 * square in view coordinates for onDraw. The view registers itself as the controller's focus
 * listener on each tap.
 */
package ly.img.android.camera;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import geometry.PooledRect;

public class FocusRectView extends View
        implements CameraController.FocusListener {
    public final Paint paint;
    public final float density;
    public PooledRect focusRect;
    public float focusAlpha;
    public int focusColor;
    public AnimatorSet animator = null;
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    public FocusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until a touch sets a rectangle, because the alpha starts at 0. The
        // alpha in the 0–1 range is scaled to 0–255 and overrides the alpha of focusColor.
        if (focusAlpha != 0.0f) {
            paint.setStrokeWidth(2.0f * density);
            paint.setColor(focusColor);
            paint.setAlpha(Math.round(focusAlpha *255.0f));
            canvas.drawRect(focusRect, paint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        synchronized (this) {
            // Example at density 2: the size is 100, so a touch at x = 500 on a 1000 px wide view
            // gives left 450 and right 550. Mapped to the focus space these become -100 and 100.
            int focusAreaSize = Math.round(50.0f * density);
            List<Camera.Area> focusList = new ArrayList<>();
            // focusAreaSize / 2 is integer division, so an odd size loses one pixel from each
            // half.
            PooledRect currentFocusRect = PooledRect.obtain(
                (int) (event.getX() - (float) (focusAreaSize / 2)),
                (int) (event.getY() - (float) (focusAreaSize / 2)),
                (int) (event.getX() + (float) (focusAreaSize / 2)),
                (int) (event.getY() + (float) (focusAreaSize / 2))
            );
            PooledRect currentFocusRectOnScene = PooledRect.obtain(
                currentFocusRect.left * 2000.0f / w - 1000.0f,
                currentFocusRect.top * 2000.0f / h - 1000.0f,
                currentFocusRect.right * 2000.0f / w - 1000.0f,
                currentFocusRect.bottom * 2000.0f / h - 1000.0f
            );
            Rect r = new Rect();

            currentFocusRectOnScene.round(r);
            // A weight of 1000 is the top of the range Camera.Area accepts.
            focusList.add(
                new Camera.Area(r, 1000)
            );
            if (animator != null) {
                animator.cancel();
            }

            // The old pooled rectangle goes back to the pool before the new one replaces it.
            // focusRect is a separate copy, so the temporary rectangles can be recycled at the
            // end.
            if (focusRect != null) {
                focusRect.recycle();
            }
            focusRect = PooledRect.obtain(
                currentFocusRect.left,
                currentFocusRect.top,
                currentFocusRect.right,
                currentFocusRect.bottom
            );
            focusAlpha = 1.0f;
            focusColor = 0xffffffff;
            invalidate();
            CameraController controller = CameraController.getInstance();
            if (controller != null) {
                controller.focusListener = this;
                controller.setFocusAreas(focusList);
            }
            currentFocusRect.recycle();
            currentFocusRectOnScene.recycle();
        }
        // Returns the result of View's own handling, not whether focus was requested.
        return handled;
    }

    @Deprecated
    public void setFocusAlpha(float alpha) {
        this.focusAlpha = alpha;
        invalidate();
    }

    @Deprecated
    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        invalidate();
    }

    @Deprecated
    public float getFocusAlpha() {
        return focusAlpha;
    }

    public int getFocusColor() {
        return focusColor;
    }

}
