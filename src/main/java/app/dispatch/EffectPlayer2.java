/*
 * Declares what an effect player can do: load and unload effects either blocking or
 * asynchronously, follow the render surface through creation, resize and destruction, accept
 * camera frames, draw, and control playback and intensity. It also exposes effect metadata, touch
 * handling and single-image processing. Frames go in through pushFrame or pushFrameWithNumber,
 * while draw returns a long to the caller.
 */
package app.dispatch;

import android.view.View;

import app.config.PixelFormat;
import app.render.ProcessImageParams;
import app.config.SyncPolicy;
import app.config.TextOnMaskInfo;

import com.fenriro.sdk.core.effects.ArEffectInfo;
import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

public interface EffectPlayer2 {
    void loadEffect(String effectPath);
    void loadEffectAsync(String effectPath, EffectLoadListener loadEffectListener);
    void setEffectSize(int width, int height);
    void unloadEffect();
    void unloadEffectAsync();
    void setBackgroundColor(String color);
    void enableBlur();
    void surfaceCreated(int width, int height);
    void surfaceChanged(int width, int height);
    void surfaceDestroyed();
    void pushFrame(FullImageDataParams fullImageDataParams);
    /**
     * Same as pushFrame, but a caller-supplied timestamp travels with the frame.
     */
    void pushFrameWithNumber(FullImageDataParams fullImageDataParams, long timestamp);
    long draw();
    void setRenderConsistencyMode(SyncPolicy syncPolicy);
    void setIntensity(float intensity);
    void playbackPlay();
    void playbackPause();
    void playbackStop();
    void captureBlit(int width, int height);
    /**
     * Supplies a GL texture id with its size; setUseExtCamTex switches whether that external
     * texture is used.
     */
    void setExternalCameraTexture(int textureId, int width, int height);
    void setUseExtCamTex(boolean useExternalCamera);
    void setTextOnMask(TextOnMaskInfo textOnMaskInfo);
    void invokeAction(String action);
    ArEffectInfo getArEffectInfo(String effectPath);
    View.OnTouchListener getOnTouchListener();
    /**
     * Processes one image outside the frame stream and returns the result as a ByteBuffer in the
     * requested pixel format.
     */
    ByteBuffer processImage(FullImageDataParams params, PixelFormat format, ProcessImageParams bundle);
    void destroy();

}
