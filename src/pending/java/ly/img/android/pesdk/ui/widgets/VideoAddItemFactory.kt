/*
 * Creates a new VideoAddItem on each call. The index is ignored.
 */
package ly.img.android.pesdk.ui.widgets

internal object VideoAddItemFactory : (Int) -> VideoComposerView.VideoAddItem {
    override fun invoke(index: Int): VideoComposerView.VideoAddItem = VideoComposerView.VideoAddItem()
}
