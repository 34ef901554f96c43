/*
 * Builds the single extractor used for a source. It also serves as a forward curve and as a
 * playback listener callback, casting source to the type each method needs.
 */
package app.color

import android.net.Uri
import decoding.DecoderFactory
import decoding.DecodingExtractor
import dispatch.EventDispatcher
import extractor.Extractor
import extractor.ExtractorSource
import playback.TimelineAction
import player.PlayerHost
import kotlin.math.pow

class ExtractorsFactory(val source: Any) : ExtractorSource, RequestParams, EventDispatcher.CurveFunction {
    /**
     * The uri and response headers are ignored; the result depends only on source.
     */
    override fun createExtractors(uri: Uri, responseHeaders: Map<*, *>): Array<Extractor> {
        return createExtractors()
    }

    fun createExtractors(): Array<Extractor> {
        source as com.google.android.exoplayer2.n_2

        // Always exactly one extractor: a decoding one when the default factory supports the
        // source, otherwise the fallback built from source.
        return arrayOf(if (DecoderFactory.DEFAULT.supportsFormat(source)) {
            DecodingExtractor(DecoderFactory.DEFAULT.createDecoder(source), source)
        } else {
            com.google.android.exoplayer2.source.d_2.b_2(source)
        })
    }

    /**
     * Forward piecewise curve split at threshold. With threshold 0.5 and slope 2, input 0.2 gives
     * 0.4, while input 0.6 gives (scale * 0.6 + offset) raised to exponent.
     */
    override fun applyCurve(input: Double): Double {
        source as ProgressCallback
        return if (input >= source.threshold) {
            (source.scale * input + source.offset).pow(source.exponent)
        } else {
            input * source.slope
        }
    }

    override fun invoke(p1: Any) {
        source as TimelineAction
        p1 as PlayerHost.Listener
        p1.onPlaybackChanged(source.request, source.hasSeenIabIntro)
    }
}
