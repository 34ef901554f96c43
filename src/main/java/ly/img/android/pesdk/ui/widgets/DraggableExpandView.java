/*
 * A panel that slides its children vertically between an open position at translation 0 and a
 * closed one that leaves only the drag thumb showing. A touch starting near the thumb drags the
 * children, clamped between those two positions, and any pointer-up then animates fully open or
 * closed over 400 ms. The overridden translationY property stores the offset and moves each child,
 * so both dragging and the ObjectAnimators go through it.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.misavia.learning.R;

import layouts.BaseLayout;
import ly.img.android.pesdk.utils.TouchEvent;

public class DraggableExpandView extends BaseLayout {
    public View dragThumb;
    public float dragStartTranslation = 0.0f;
    public boolean isDragging = false;
    public float translation = 0.0f;
    public DraggableExpandView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    @Override
    public void setTranslationY(float translation) {
        // The view itself stays put and only its children are offset, so touches keep landing on
        // this layout.
        this.translation = translation;
        int length = getChildCount();
        for (int i = 0; i < length; i++) {
            getChildAt(i).setTranslationY(translation);
        }
    }

    @Override
    public float getTranslationY() {
        return this.translation;
    }

    public final void animateOpen() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, "translationY", new float[]{getTranslationY(), getOpenPos()}));
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    public final void animateClose() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, "translationY", new float[]{getTranslationY(), getClosePos()}));
        animatorSet.setDuration(400);
        animatorSet.start();
    }

    private float getClosePos() {
        // Closed means shifted down by the measured height minus the thumb's height, e.g. 800 - 48
        // = 752; with no thumb it is the whole height.
        return (float) (getMeasuredHeight() - (this.dragThumb != null ? this.dragThumb.getMeasuredHeight() : 0));
    }

    private float getOpenPos() {
        return 0.0f;
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        if (this.dragThumb == null) {
            // Looks the thumb up as children arrive and stops once it has been found.
            this.dragThumb = findViewById(R.id.draggerThumb);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        TouchEvent touchEvent = TouchEvent.obtain(event, TouchEvent.scratchMatrix, false);
        if (touchEvent.pendingUpdate) {
            float[] pos = touchEvent.getMappedPoint();
            float[] bottom = new float[2];
            // The thumb's top and bottom are untranslated layout coordinates, so the current
            // translation is added. A thumb spanning 500 to 548 at translation 0 with density 2
            // accepts touches with y from 480 to 568. dragThumb must already be found here.
            float translation = this.translation + ((float) this.dragThumb.getTop());
            float margin = density * 10.0f;
            bottom[0] = translation - margin;
            bottom[1] = (this.translation + ((float) this.dragThumb.getBottom())) + margin;
            if (pos[1] < bottom[0] || pos[1] > bottom[1]) {
                touchEvent.recycle();
                this.isDragging = false;
                return super.onTouchEvent(event);
            }
            touchEvent.recycle();
            this.isDragging = true;
            this.dragStartTranslation = getTranslationY();
            return true;
        } else if (touchEvent.isPointerUp()) {
            touchEvent.recycle();
            this.isDragging = false;
            // Runs on every pointer-up, even when no drag started, and decides from where the drag
            // began: starting below half the height opens the panel, otherwise it closes.
            if (this.dragStartTranslation > ((float) (getMeasuredHeight() / 2))) {
                animateOpen();
            } else {
                animateClose();
            }
            return true;
        } else if (this.isDragging) {
            TouchEvent.TransformDiff td = touchEvent.getHistory();
            float yDiff = this.dragStartTranslation + td.yDiff;
            td.recycle();
            touchEvent.recycle();
            // Clamped between the open and closed positions so a drag can't push the children past
            // either end.
            setTranslationY(Math.min(Math.max(getOpenPos(), yDiff), getClosePos()));
            return true;
        } else {
            touchEvent.recycle();
            return super.onTouchEvent(event);
        }
    }
}
