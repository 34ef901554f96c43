/*
 * Touch listener that consumes every touch event by returning true, so the view's own onTouchEvent
 * never receives it.
 */
package app.captions.callbacks;

import android.view.MotionEvent;
import android.view.View;

public final class CaptionsTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        com.fenriro.sdk.veui.ui.captions.a_2.a_3 companion = com.fenriro.sdk.veui.ui.captions.a_2.r0;
        return true;
    }
}
