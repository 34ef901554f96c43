/*
 * FocusInitCall posts this main-thread task when the gradient radius or the focus position
 * changed. It refreshes the layer's focus with true.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class GradientRadiusTask extends ThreadUtils.ThreadTask   {
    public final AnimatedUiLayer layer;

@Override
     public final void run() {
        this.layer.refreshFocus(true);
    
    }

public GradientRadiusTask(AnimatedUiLayer layer) {
    this.layer = layer;
}
}
