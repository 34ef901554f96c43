/*
 * Runs once per decoded video frame. It latches the frame into the player's texture, works out
 * which video item is showing, and asks the video listener to decode it with that item's cached
 * decode parameters. Speed is reapplied on every frame, even when no request could be built.
 */
package app.player2

import android.graphics.SurfaceTexture
import android.util.Log
import app.player.VideoDecoder
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.media.DecodeParams
import logging.LoggerHolder
import androidx.media3.exoplayer.ExoPlayer

class FrameAvailableListener(val player: ExoVideoPlayer) : SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Runs before the try, so the frame is consumed even when building the request fails.
        surfaceTexture.updateTexImage()
        var decodeRequest: VideoDecoder.DecodeRequest.SeekRequest? = null
        try {
            val textureId: Int = this.player.textureId
            val exoPlayer: ExoPlayer? = this.player.exoPlayer
            val firstVisibleItem: VideoRecordRange? = if (exoPlayer == null) {
                null
            } else {
                val videoItems = this.player.videoItems
                videoItems.getOrNull(exoPlayer.currentMediaItemIndex)
            }
            // Throws when there is no ExoPlayer or when the current index lies outside videoItems.
            // The catch below logs this, and the frame is skipped.
            val videoRecordRange = requireNotNull(firstVisibleItem)

            this.player.updateDecodeParams()
            // Params are refreshed first. getValue throws if the mediaId has no entry, and that is
            // caught too.
            val decodeParams: DecodeParams = this.player.decodeParamsCache.getValue(videoRecordRange.mediaId)
            decodeRequest = VideoDecoder.DecodeRequest.SeekRequest(textureId, decodeParams)
        } catch (e: RuntimeException) {
            Log.e("ExoPlayerImpl", "Cannot create frame!", e)
            LoggerHolder.logger?.log("ExoPlayerImpl", "Cannot create frame!")
        }
        this.player.applySpeed()
        val videoListener = this.player.videoListener
        if (videoListener != null && decodeRequest != null) {
            videoListener.decode(decodeRequest)
        }
    }
}
