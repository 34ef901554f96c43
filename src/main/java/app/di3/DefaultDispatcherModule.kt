/*
 * Supplies the VideoDecoderFactory object for every MediaPlayerFactory request.
 */
package app.di3

import app.export4.VideoDecoderFactory
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import org.koin.dsl.module

val DefaultDispatcherModule = module {
        factory<MediaPlayerFactory> { VideoDecoderFactory }

}
