// Stand-in for the photo editor's GL blend program (part of its renderer, which is not in the
// repository): it keeps the viewport that is current.
package canvas

import android.graphics.Rect

object BlendProgram {
    class Viewport(@JvmField val rect: Rect)

    /** The viewport drawn into; the stand-in's screen is a 1x1 viewport. */
    @JvmField
    var currentViewport: Viewport? = Viewport(Rect(0, 0, 1, 1))
}
