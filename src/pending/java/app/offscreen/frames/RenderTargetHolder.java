package app.offscreen.frames;

/**
 * Holder class for {@link com.fenriro.sdk.internal.gl.f_2}.
 * Used in {@link OffscreenEffectThread}.
 */
@Deprecated
public final class RenderTargetHolder {

    /**
     * Null until first allocated and again after onLooperQuit releases it.
     */
    public com.fenriro.sdk.internal.gl.f_2 framebuffer;
}
