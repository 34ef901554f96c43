/*
 * Creates effect players: one shared player, built on first getEffectPlayer call, and a separate
 * player for each mask renderer. The shared player's size comes from the preview resolution and
 * the provided aspect ratio, combined by the resolution calculator. start and stop do nothing.
 */
package app.dispatch

import android.util.Size
import app.background.AspectRatioProvider
import app.effects7.EffectsSettings
import app.effects7.MaskOnVideoRenderer
import app.effects7.MaskRenderer
import com.fenriro.sdk.core.effects.SimpleEffectPlayer

internal class EffectPlayerFactory(
    private val sizeCalculator: ResolutionCalculator,
    private val sourceProvider: ResolutionProvider,
    private val ratioProvider: AspectRatioProvider
) : EffectPlayerController, EffectsSettings {

    /**
     * The lazy block runs once, on first access; later calls return the same player even if the
     * preview resolution or ratio changes afterwards.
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

    override fun start() {}

    override fun stop() {}

    override fun getEffectPlayer(): EffectPlayer2 {
        return ratio
    }

    /**
     * Each mask renderer gets a player of its own, at the size drawn, its height capped by the
     * shorter side.
     */
    override fun createMaskRenderer(width: Int, height: Int): MaskRenderer =
        MaskOnVideoRenderer(createPlayer(Size(width, height)), sizeCalculator, minOf(width, height))
}
