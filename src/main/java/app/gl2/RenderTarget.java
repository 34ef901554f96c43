package app.gl2;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface that an {@link EglCore} draws into: made current with makeCurrent, shown or sent to
 * an encoder with swapBuffers.
 */
public abstract class RenderTarget {
    public final EglCore eglCore;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected RenderTarget(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nanos) {
        eglCore.setPresentationTime(eglSurface, nanos);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public abstract void release();
}
