/*
 * Opens each Uri as an FFmpegGifDecoder frame source and hands every decoder the same context and
 * the same frame cache instance.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import app.effects4.FrameSource
import app.effects4.FrameSourceFactory

internal class GifDecoderFactory(
    private val context: Context,
    private val frameCache: FrameCacheSpec
) : FrameSourceFactory {
    override fun open(uri: Uri): FrameSource {
        return FFmpegGifDecoder(context, uri, frameCache)
    }
}
