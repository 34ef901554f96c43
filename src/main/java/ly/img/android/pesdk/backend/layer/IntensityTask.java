/*
 * FocusInitCall posts this main-thread task on an intensity change. It only schedules a redraw of
 * the layer and does no focus refresh.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class IntensityTask extends ThreadUtils.ThreadTask   {
    public final AnimatedUiLayer layer;

@Override
     public final void run() {
        layer.postInvalidateUi();
    
    }

public IntensityTask(AnimatedUiLayer layer) {
    this.layer = layer;
}
}
