package app.gl2;

import android.opengl.EGL14;

/**
 * GL设置离屏渲染
 */
public final class OffscreenSurface extends RenderTarget {
    /**
     * 创建离屏 surface
     *
     * @param eglCore egl
     * @param width   w
     * @param height  h
     */
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        // The constructor refuses to run if the base constructor left a surface attached, so it
        // never replaces one.
        if (this.eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        this.eglSurface = this.eglCore.createOffscreenSurface(width, height);
    }

    @Override
    public final void release() {
        releaseEglSurface();
    }
}
