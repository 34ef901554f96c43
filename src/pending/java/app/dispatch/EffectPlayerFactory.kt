package app.dispatch

import android.util.Size
import app.background.AspectRatioProvider
import com.fenriro.sdk.core.effects.SimpleEffectPlayer

internal class EffectPlayerFactory(
    private val sizeCalculator: ResolutionCalculator,
    private val sourceProvider: ResolutionProvider,
    private val ratioProvider: AspectRatioProvider
) : EffectPlayerController {

    /**
     * Built on the first getEffectPlayer call, which reads resolution and ratio then; later calls
     * reuse this player.
     */
    private val ratio: EffectPlayer2 by lazy {
        val videoResolution = sourceProvider.getPreviewResolution()
        val ratio = ratioProvider.provide()
        val size = sizeCalculator.sizeFor(videoResolution, ratio)
        createPlayer(size)
    }

    override fun createPlayer(size: Size): SimpleEffectPlayer {
        return SimpleEffectPlayer(size)
    }

    /**
     * start and stop leave the player untouched.
     */
    override fun start() {}

    override fun stop() {}

    override fun getEffectPlayer(): EffectPlayer2 {
        return ratio
    }
}
