/*
 * Wraps a composition VideoPart in a new VideoComposerView.VideoItem, so the object can be passed
 * as a mapping function.
 */
package ly.img.android.pesdk.ui.widgets

import composition.VideoPart

internal object VideoItemFactory : (VideoPart) -> VideoComposerView.VideoItem {
    override fun invoke(videoPart: VideoPart): VideoComposerView.VideoItem = VideoComposerView.VideoItem(videoPart)
}
