package app.gl2;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * One EGL surface of an EglCore, which subclasses create and release.
 */
public abstract class RenderTarget {
    public final EglCore eglCore;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected RenderTarget(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    /**
     * surface is a Surface or a SurfaceTexture; a target holds at most one surface.
     */
    public void createWindowSurface(Object surface) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public abstract void release();

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
