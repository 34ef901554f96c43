/*
 * Holds a camera screen's overlay, wait dialog and SurfaceView, with a ConstraintLayout root that
 * getRoot returns.
 */
package app.ui.binding;

import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;

public final class CameraBinding implements ViewBinding {
    public final CameraOverlayView cameraOverlay;
    public final ConstraintLayout rootLayout;
    public final WaitDialogView waitDialog;
    public final SurfaceView surfaceView;

    /**
     * The root is the second argument, not the first. Each argument has a distinct type, so a
     * misordered call fails to compile.
     */
    public CameraBinding(CameraOverlayView cameraOverlay, ConstraintLayout rootLayout, WaitDialogView waitDialog, SurfaceView surfaceView) {
        this.cameraOverlay = cameraOverlay;
        this.rootLayout = rootLayout;
        this.waitDialog = waitDialog;
        this.surfaceView = surfaceView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
