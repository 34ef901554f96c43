/*
 * Runs on the main thread after a focus-mode change at init. It calls refreshFocus(false) unless
 * getFocusMode reports NO_FOCUS, and it schedules a redraw in both cases.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class FocusUpdateTask extends ThreadUtils.ThreadTask   {
    public final AnimatedUiLayer layer;

@Override
     public final void run() {
        AnimatedUiLayer animatedUiLayer = this.layer;
        if (animatedUiLayer.focusSettings.getFocusMode() != FocusSettings.FocusMode.NO_FOCUS) {
            animatedUiLayer.refreshFocus(false);
        }

        // This sits outside the if, so a switch to NO_FOCUS still schedules a redraw, just without
        // a focus refresh.
        animatedUiLayer.postInvalidateUi();
    
    }

public FocusUpdateTask(AnimatedUiLayer layer) {
    this.layer = layer;
}
}
