/*
 * Clears the GL surface to opaque black on each draw and draws the shape only when
 * RoxLoadOperation.a() returns non-null parameters, then posts a follow-up runnable to the view
 * while e is set.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.opengl.GLES20
import android.util.AttributeSet
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation

open class ThumbnailView(context: Context, attrs: AttributeSet?) : d70.e_2(context, attrs, 0) {
    private val shape by d70.e_2.a_2(o2_2.h)
    private val shapeDrawProgram by d70.e_2.a_2(p2_2.h)

    override fun a() = true

    override fun b() {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        var drawParams = RoxLoadOperation.a()
        // When no parameters are available, the frame stays plain black.
        if(drawParams != null) {
            shapeDrawProgram.o(false)
            shape.g(shapeDrawProgram)
            shapeDrawProgram.q(drawParams)
            shape.k()
            shape.f()
        }
        if (e) {
            post(n2_2(this))
        }
    }
}
