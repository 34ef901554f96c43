/*
 * Wraps a window EGL surface as a RenderTarget, built either from a Surface or from a
 * SurfaceTexture. Release drops the EGL surface first and then releases the Surface only if this
 * object was told it owns it.
 */
package app.gl2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceOutput extends RenderTarget {
    public Surface surface;
    /**
     * When false, release leaves the Surface open for its owner and only clears the reference.
     */
    public boolean ownsSurface;

    public SurfaceOutput(EglCore eglCore, Surface surface2, boolean ownsSurface2) {
        super(eglCore);
        createWindowSurface(surface2);
        surface = surface2;
        ownsSurface = ownsSurface2;
    }

    public SurfaceOutput(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        // No Surface is stored on this path, so release only drops the EGL surface.
        createWindowSurface(surfaceTexture);
    }

    @Override
    public final void release() {
        releaseEglSurface();
        Surface surface2 = surface;
        if (surface2 != null) {
            if (ownsSurface) {
                surface2.release();
            }
            // Clearing the field makes a second release call skip the Surface step.
            surface = null;
        }
    }
}
