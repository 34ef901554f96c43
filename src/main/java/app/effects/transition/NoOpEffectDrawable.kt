/*
 * Supplies a visual effect drawable whose renderer leaves both textures untouched, since its
 * render and release bodies are empty.
 */
package app.effects.transition

import android.util.Size
import app.effects.lut.DefaultRenderParamsProvider
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.nio.FloatBuffer
import java.util.UUID

class NoOpEffectDrawable : VisualEffectDrawable {

	/**
	 * Random per instance, whereas the cache key below is the same for every instance.
	 */
	override val uuid: UUID = UUID.randomUUID()

	// Creates renderer (a component that renders the drawable effect to video frame)
	override fun createEffectRenderer(drawSize: Size): EffectRenderer = NoOpEffectRenderer()

	override val cacheKey: String get() = NoOpEffectDrawable::class.java.simpleName

	override val type: Int get() = 8

	/**
	 * A getter, so each read builds a new provider.
	 */
	override val renderParamsProvider: RenderParamsProvider get() = DefaultRenderParamsProvider()

	private class NoOpEffectRenderer : EffectRenderer {
		override fun render(inputTexture: Int, outputTexture: Int, textureCoordinates: FloatBuffer, progress: Float, startProgress: Float) {}

		override fun release() {}
	}
}
