/*
 * Shows frames opened from a Uri as an effect: each renderer creation asks the FrameSourceFactory
 * to open the uri again and wraps the result in a VideoEffectRenderer sized to the draw area.
 */
package app.effects4

import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID

class UriEffectDrawable(
    customUuid: UUID,
    private val gifDecoderProvider: FrameSourceFactory,
    private val uri: Uri,
    params: RenderParamsProvider
) : BaseEffectDrawable<UriEffectDrawable>(customUuid, params) {
    /**
     * Keyed by the uri's string, so drawables over the same uri share a key.
     */
    override val cacheKey: String get() = uri.toString()

    override val type: Int get() = 2

    /**
     * Declared so that Java callers see that opening the uri can fail with
     * IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return VideoEffectRenderer(gifDecoderProvider.open(uri), drawSize)
    }

    /**
     * The copy reuses the factory, the uri and the UUID; only a RectParams provider gets its own
     * copy.
     */
    override fun createCopy(): UriEffectDrawable {
        val provider = renderParamsProvider
        val copyProvider =
            if (provider is RectParams) provider.createCopy() else provider
        return UriEffectDrawable(
            customUuid = uuid,
            gifDecoderProvider = gifDecoderProvider,
            uri = uri,
            params = copyProvider
        )
    }
}
