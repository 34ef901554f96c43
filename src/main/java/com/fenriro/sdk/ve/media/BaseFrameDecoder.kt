package com.fenriro.sdk.ve.media

/**
 * Where a video decoder delivers its frames: a [PlayerSurface] to render on, or a [FrameDecoder]
 * callback that takes the decoded buffers.
 */
abstract class BaseFrameDecoder
