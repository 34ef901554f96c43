/*
 * Because onTouch returns true, each event counts as handled and the attached view's own touch
 * handling is skipped.
 */
package app.editor.callbacks2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch it receives.
 */
public final class EditorTouchBlocker implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
