/*
 * Turns a paint chunk's recorded points into a smoothed Android Path and stamps a brush texture at
 * even spacing along it, drawn as OpenGL points. setChunk, or the secondary constructor, must run
 * first: it holds the chunk, the coordinate context and a StampCache, and resets the path only
 * when a different chunk arrives. draw calls buildPath, which appends curves only for points added
 * since its last call, as tracked by pointIndex. draw then walks the measured path from the given
 * distance and hands the normalised, matrix-mapped positions to chunkShader. The returned distance
 * and the limit array let a caller resume the walk on the next call.
 */
package app.brush.render

import android.graphics.Color
import android.graphics.Path
import android.graphics.PathMeasure
import android.opengl.GLES20
import gl.ChunkShader
import ly.img.android.opengl.canvas.PooledObject
import shaders.BrushShader
import geometry.PooledMatrix
import paint.PaintChunk
import textures.DrawParams
import app.playback.GlStateUtil
import ly.img.android.pesdk.utils.RelativeContext
import ly.img.android.pesdk.utils.FloatPointList

internal class BrushPathRenderer() {

  var stamp: StampCache? = null
  var relativeContext: RelativeContext? = null
  var brushShader: BrushShader? = null
  var chunk: PaintChunk? = null

  /**
   * Index of the next point buildPath must join to the path; 0 means the path has no moveTo yet.
   */
  var pointIndex: Int = 0
  val path = Path()
  val pathMeasure = PathMeasure()
  /**
   * Collects stamp positions as x, y float pairs for one draw call and is emptied at the start of
   * each draw.
   */
  val pointBuffer = FloatPointList()
  /**
   * Scratch arrays reused for every point so the loops allocate nothing; in buildPath tmpPoint
   * holds the first point and later the point two before the current one.
   */
  val tmpPoint = FloatArray(2)
  val prevPoint = FloatArray(2)
  val currPoint = FloatArray(2)
  val nextPoint = FloatArray(2)
  /**
   * A var because the fixed-point branch of draw replaces it with a fresh array.
   */
  var pointA = FloatArray(2)
  val pointB = FloatArray(2)
  var chunkShader: ChunkShader? = null


  constructor(chunk: PaintChunk, relativeContext: RelativeContext) : this() {
    setChunk(chunk, relativeContext)
  }

  /**
   * Places stamps along the path and draws them as GL points.
   *
   * @param matrix the matrix the stamp positions are mapped with.
   * @param density the distance along the path at which the first stamp is placed.
   * @param limit the remaining number of stamps; set to -1 if the path was not finished.
   * @return the distance along the path after the last stamp.
   */
  @Synchronized
  fun draw(matrix: PooledMatrix, density: Float, limit: IntArray): Float {
    buildPath()
    var distance = density
    val relativeContext = relativeContext ?: throw RuntimeException("call setChunk(...) before use")
    val stamp = stamp ?: throw RuntimeException("call setChunk(...) before use")
    val chunk = chunk ?: throw RuntimeException("call setChunk(...) before use")
    stamp.createStamp()
    val length = pathMeasure.length
    // This equals max(relativeContext.sizeScale * spacing, 1). For example, sizeScale = 2 and
    // spacing 0.25 give 1, so the walk advances whenever sizeScale is positive.
    val step = relativeContext.sizeScale * Math.max(chunk.brush.spacing, 1.0 / relativeContext.sizeScale)
    pointBuffer.size = 0
    // A fixed-point chunk whose path is still shorter than one step would get no stamp from the
    // walk, so its first point is pushed ten times instead and the ten stamps land on one spot.
    if (chunk.fixedPoints && length < step && distance < step && chunk.points.size > 0) {
      pointA = FloatArray(2).apply { chunk.points.getPoint(0, this) }
      repeat(10) {
        pointBuffer.apply {
          ensureCapacity(size + 2)
          data[size++] = pointA[0]
          data[size++] = pointA[1]
        }
      }
      distance += step.toFloat()
    } else {
      // limit[0] is tested before it is decremented, so a limit of 2 places two stamps and leaves
      // -1; if the path end stops the loop first, the && skips the decrement.
      while (distance < length && limit[0]-- > 0) {
        pathMeasure.getPosTan(distance, pointA, pointB)
        pointBuffer.apply {
          // Converts the path position to a fraction of the context rectangle: with left 100 and
          // width 200, x = 150 becomes 0.25.
          pointA = pointA.apply {
            set(0, ((get(0) - relativeContext.left) / relativeContext.width).toFloat())
            set(1, ((get(1) - relativeContext.top) / relativeContext.height).toFloat())
          }

          ensureCapacity(size + 2)
          data[size++] = pointA[0]
          data[size++] = pointA[1]
        }
        distance += step.toFloat()
      }
    }

    // Only a walk cut short by limit leaves distance below length, since the fixed-point branch
    // always ends past length; the loop has already driven limit[0] to -1 and this keeps it there.
    if (distance < length) {
      limit[0] = -1
    }

    // pointBuffer.size counts floats, two per point.
    pointBuffer.data.let { matrix.mapPoints(it, 0, it, 0, pointBuffer.size shr 1) }

    if (pointBuffer.size > 0) {
      chunkShader?.let {
        it.setData(pointBuffer)
        it.draw(stamp.bindShader())
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, it.vertexCount / 2)

        if (it.vbo != -1) {
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, it.vbo)
          PooledObject.deleteBuffer(it.bufferId)
          GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
          GlStateUtil.checkGlError()
        }
      }
    }
    // Detaches the path, and the next buildPath attaches it again, so length then covers any newly
    // added points.
    pathMeasure.setPath(null, false)
    return distance
  }

  /**
   * Uniform locations are looked up once and cached on the shader, with -1 meaning not yet known.
   * The colour is sent premultiplied: alpha 128 and red 255 give about 0.5 for both r and a. If
   * brushShader is null, setup is skipped and the return throws.
   */
  fun getDrawProgram(stamp: DrawParams): BrushShader {
    brushShader?.apply {
      use()
      if (textureLoc == -1) {
        textureLoc = getUniformLocation("u_image")
      }
      stamp.bind(textureLoc, GLES20.GL_TEXTURE0)

      val paintChunk = chunk ?: throw RuntimeException("call setChunk(...) before use")
      val color = paintChunk.brush.color
      val alpha: Float = Color.alpha(color) / 255f
      val r = Color.red(color) * alpha / 255f
      val g = Color.green(color) * alpha / 255f
      val b = Color.blue(color) * alpha / 255f
      val a = Color.alpha(color) / 255f
      if (colorLoc == -1) {
        colorLoc = getUniformLocation("u_color")
      }
      GLES20.glUniform4f(colorLoc, r, g, b, a)
    }

    return brushShader ?: throw RuntimeException("call setupForGl()")
  }

  fun setChunk(chunk: PaintChunk, relativeContext: RelativeContext) {
    this.relativeContext = relativeContext
    // Identity check: passing the same chunk again keeps the built path, pointIndex and stamp so
    // drawing can continue, and only the context is replaced.
    if (chunk !== this.chunk) {
      this.chunk = chunk
      path.reset()
      this.stamp = StampCache(brush = chunk.brush, relativeContext = relativeContext)
      pointIndex = 0
    }
  }

  /**
   * Extends the path with the points added since the last call, smoothing
   * each segment with a cubic curve through its neighbouring points.
   */
  @Synchronized
  fun buildPath() {
    val relativeContext = relativeContext ?: throw RuntimeException("call setChunk(...) before use")
    val chunk = chunk ?: throw RuntimeException("call setChunk(...) before use")
    var startIndex = pointIndex
    val points = chunk.points
    // With points.size = 8 this is 3.
    val endIndex = (points.size shr 1) - 1

    // The first point only starts the path with moveTo; curves begin at index 1.
    if (startIndex == 0) {
      points.getPoint(startIndex, tmpPoint)
      relativeContext.mapPoint(tmpPoint)
      path.moveTo(tmpPoint[0], tmpPoint[1])
      pointIndex = 1
      startIndex++
    }

    for (i in startIndex..endIndex) {
      chunk.points.getPoint(i, currPoint)
      relativeContext.mapPoint(currPoint)
      chunk.points.getPoint(i - 1, prevPoint)
      relativeContext.mapPoint(prevPoint)
      // The newest point has no successor yet, so its end tangent comes from prev to curr; that
      // segment is not rebuilt when later points arrive, because pointIndex moves past it.
      val nextPoint = if (i < endIndex) {
        this.nextPoint.apply { chunk.points.getPoint(i + 1, this) }
      } else {
        null
      }
      // For i = 1 there is no point before prev, so prev stands in and the start handle becomes
      // prev + (curr - prev) / 3.
      val begIndex2 = if (i < 2) prevPoint else tmpPoint.apply {
        chunk.points.getPoint(i - 2, this)
        relativeContext.mapPoint(this)
      }

      val dx: Float
      val dy: Float
      if (nextPoint == null) {
        dx = (currPoint[0] - prevPoint[0]) / 3f
        dy = (currPoint[1] - prevPoint[1]) / 3f
      } else {
        relativeContext.mapPoint(nextPoint)
        dx = (nextPoint[0] - prevPoint[0]) / 3f
        dy = (nextPoint[1] - prevPoint[1]) / 3f
      }

      // Handles follow Catmull-Rom tangents divided by three: the start handle leaves prev along
      // (curr minus the point before prev) / 3, and the end handle reaches curr along (next -
      // prev) / 3.
      path.cubicTo(
          prevPoint[0] + (currPoint[0] - begIndex2[0]) / 3f,
          prevPoint[1] + (currPoint[1] - begIndex2[1]) / 3f,
          currPoint[0] - dx,
          currPoint[1] - dy,
          currPoint[0],
          currPoint[1]
      )

      pointIndex = i + 1
    }

    // Re-measures the grown path so draw reads the new length.
    pathMeasure.setPath(path, false)
  }
}
