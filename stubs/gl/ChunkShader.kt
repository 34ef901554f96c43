// Stand-in for the photo editor's brush chunk drawer (part of its renderer, which is not in the
// repository): it holds a chunk's stamp positions (in clip space, -1..1) in a vertex buffer and
// draws them as GL points with the stamp program. GLES20 draws nothing here, so [draw] also
// draws the stamp texture (unit 0) on the points into the recording texture's pixels
// (white: the colour program tints them).
package gl

import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.utils.FloatPointList
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ChunkShader {
    /** The floats in the buffer, two per point. */
    var vertexCount = 0
        private set

    /** The GL vertex buffer, -1 until data is set. */
    var vbo = -1
        private set

    val bufferId: Int
        get() = vbo

    private var points = FloatArray(0)

    fun setData(data: FloatPointList) {
        vertexCount = data.size
        points = data.data.copyOf(data.size)
        val names = IntArray(1)
        GLES20.glGenBuffers(1, names, 0)
        vbo = names[0]
        val buffer = ByteBuffer.allocateDirect(vertexCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(points).position(0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo)
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCount * 4, buffer, GLES20.GL_STREAM_DRAW)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    /** Binds the points to the program, which the caller has set up; the caller draws them. */
    fun draw(program: StampShader) {
        program.use()
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo)
        val target = GlFrameBufferTexture.recording.get() ?: return
        // Clip space to the target's pixels, as GL's viewport maps it: -1 is row 0, which the
        // pixels hold first, as a bitmap uploaded to a texture has it.
        val count = vertexCount / 2
        val pixels = FloatArray(count * 2)
        for (i in 0 until count) {
            pixels[i * 2] = (points[i * 2] + 1f) / 2f * target.width
            pixels[i * 2 + 1] = (points[i * 2 + 1] + 1f) / 2f * target.height
        }
        // The stamp texture on unit 0 is r by r for a stamp of diameter 2r (the program's u_brushSize).
        val stamp = GlTexture.units.get()[0]?.takeIf { it.width > 0 } ?: return
        val image = stamp.pixels ?: return
        val radius = stamp.width.toFloat()
        for (i in 0 until count) {
            val x = pixels[i * 2]
            val y = pixels[i * 2 + 1]
            target.drawPixels(image, null, RectF(x - radius, y - radius, x + radius, y + radius), true)
        }
    }
}
