// Stands in for the AR effect SDK's player, a native renderer that can't be had. It keeps what it
// is told and draws nothing: draw() hands on the timestamp of the camera frame pushed since the
// last draw (-1 when none came), an effect counts as loaded once it is asked for, and a processed
// image is the frame's pixels as they came.
package com.fenriro.sdk.core.effects

import android.util.Size
import android.view.View
import app.config.PixelFormat
import app.config.SyncPolicy
import app.config.TextOnMaskInfo
import app.dispatch.EffectLoadListener
import app.dispatch.EffectPlayer2
import app.render.ProcessImageParams
import com.fenriro.sdk.core.params.FullImageDataParams
import java.nio.ByteBuffer

class SimpleEffectPlayer(val size: Size) : EffectPlayer2 {
    var effectPath: String? = null
        private set
    var intensity = 1.0f
        private set
    var playing = false
        private set
    private var frameTimestamp = -1L

    override fun loadEffect(effectPath: String) {
        this.effectPath = effectPath
    }

    override fun loadEffectAsync(effectPath: String, loadEffectListener: EffectLoadListener?) {
        loadEffectListener?.onEffectLoadStarted(effectPath)
        this.effectPath = effectPath
        loadEffectListener?.onEffectLoaded(effectPath)
    }

    override fun setEffectSize(width: Int, height: Int) {}

    override fun unloadEffect() {
        effectPath = null
    }

    override fun unloadEffectAsync() {
        effectPath = null
    }

    override fun setBackgroundColor(color: String) {}

    override fun enableBlur() {}

    override fun surfaceCreated(width: Int, height: Int) {}

    override fun surfaceChanged(width: Int, height: Int) {}

    override fun surfaceDestroyed() {}

    override fun pushFrame(fullImageDataParams: FullImageDataParams) {
        pushFrameWithNumber(fullImageDataParams, System.nanoTime())
    }

    override fun pushFrameWithNumber(fullImageDataParams: FullImageDataParams, timestamp: Long) {
        frameTimestamp = timestamp
    }

    override fun draw(): Long = frameTimestamp.also { frameTimestamp = -1L }

    override fun setRenderConsistencyMode(syncPolicy: SyncPolicy) {}

    override fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    override fun playbackPlay() {
        playing = true
    }

    override fun playbackPause() {
        playing = false
    }

    override fun playbackStop() {
        playing = false
    }

    override fun captureBlit(width: Int, height: Int) {}

    override fun setExternalCameraTexture(textureId: Int, width: Int, height: Int) {}

    override fun setUseExtCamTex(useExternalCamera: Boolean) {}

    override fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo) {}

    override fun invokeAction(action: String) {}

    override fun getArEffectInfo(effectPath: String): ArEffectInfo = ArEffectInfo(path = effectPath)

    override fun getOnTouchListener(): View.OnTouchListener? = null

    override fun processImage(params: FullImageDataParams, format: PixelFormat, bundle: ProcessImageParams?): ByteBuffer =
        params.planeY

    override fun destroy() {
        effectPath = null
        playing = false
    }
}
