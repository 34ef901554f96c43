/*
 * Root layout of the editor: it registers itself as a listener on the context's StateHandler while
 * attached and unregisters on detach. When disabled, it swallows every touch so neither it nor its
 * children react.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class EditorRootView extends RelativeLayout {
    public EditorRootView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setEnabled(true);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            StateHandler.findInViewContext(getContext()).registerListener(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            // Without a StateHandler, the stack trace is printed and the view goes on
            // unregistered.
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        try {
            StateHandler.findInViewContext(getContext()).unregisterListener(this);
        } catch (StateHandler.StateHandlerNotFoundException e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        // While disabled, intercepting everything keeps events from reaching any child.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Consumes the event without handling it while disabled.
        return true;
    }
}
