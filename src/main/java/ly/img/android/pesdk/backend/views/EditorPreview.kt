/*
 * Copies the preview's on-screen bounds into the shared show state on each size change, then
 * dispatches size-change and preview-dirty events.
 */
package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet

import app.glview.GlPreviewView

class EditorPreview(context: Context, attrs: AttributeSet?) : GlPreviewView(context, attrs, 0) {

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        val pos = IntArray(2)
        getLocationOnScreen(pos)
        with(showState) {
            // Screen position plus new size, e.g. (10, 50) at 800x600 gives (10, 50, 810, 650).
            viewRect.set(pos[0], pos[1], pos[0] + width, pos[1] + height)
            dispatchEvent("EditorShowState.CHANGE_SIZE", false)
        }
        showState.dispatchEvent("EditorShowState.PREVIEW_DIRTY", false)
    }
}
