/*
 * Finds a cover picture for an export. A cover URI that is already set is returned as is.
 * Otherwise one frame of the first video range is rendered offscreen with the task's effects,
 * saved as a PNG through the session connection, and its URI is returned. Any step that yields
 * nothing ends in a failed Result.
 */
package app.export2

import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import app.export.ExportTaskParams
import app.export.ExportedPreview
import app.export4.FrameExtractor
import app.gl2.EglCore
import app.gl2.GlUtils
import app.gl2.OffscreenSurface

internal class PreviewLoadContinuation(private val request: ExportTaskParams, private val dataProvider: ExportController) {
    fun loadPreview(): Result<ExportedPreview> {
        var preview: Result<ExportedPreview>? = null

        if (request.coverUri == Uri.EMPTY) {
            val avgKey = request.videoRanges.data.firstOrNull()
            if (avgKey != null) {
                // Render a frame of the first range offscreen to use as the cover
                val size = request.coverFrameSize
                val eglCore = EglCore(null, 2)
                val surface = OffscreenSurface(eglCore, size.width, size.height)
                // The offscreen surface must be current before the GL state calls below take
                // effect.
                surface.makeCurrent()
                GLES20.glDisable(GLES20.GL_CULL_FACE)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                GLES20.glDisable(GLES20.GL_BLEND)
                GLES20.glViewport(0, 0, size.width, size.height)
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
                GlUtils.clearGlError()
                val bitmap: Bitmap? = try {
                    val extractor = FrameExtractor(
                        dataProvider.context,
                        dataProvider.mediaFactory,
                        dataProvider.mediaContext,
                        avgKey.sourceUri,
                        request.effects,
                        surface,
                        size,
                        avgKey.drawParams
                    )
                    val frame = try {
                        extractor.getFrameAt(dataProvider.startTime * 1000000L)
                    } finally {
                        extractor.release()
                    }
                    frame
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    // Teardown runs on every path: the context is detached from the thread first,
                    // and then the surface and the EGL core are released.
                    eglCore.makeNothingCurrent()
                    surface.release()
                    eglCore.release()
                }
                if (bitmap != null) {
                    val uri = dataProvider.sessionInfo.connection
                        .saveBitmap(
                            "cover_picture_bitmap",
                            bitmap,
                            Bitmap.CompressFormat.PNG,
                            false)
                    // A null URI from saveBitmap leaves preview unset, so the failure below is
                    // returned.
                    if (uri != null) {
                        preview = Result.success(ExportedPreview(uri))
                    }
                }
            }
        } else {
            preview = Result.success(ExportedPreview(request.coverUri))
        }
        return preview ?: Result.failure(IllegalStateException("Could not load preview for export!"))
    }
}
