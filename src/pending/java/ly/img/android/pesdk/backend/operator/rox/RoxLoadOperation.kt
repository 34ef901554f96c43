package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import com.misavia.learning.R
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState

/**
 * Loads and provides source texture
 */
internal class RoxLoadOperation : RoxGlOperation() {

    private lateinit var sourceTileTexture: i50.f_2

    private var released = false
    private val loadState: LoadState by b0.k_2.e { stateHandler.j(LoadState::class.java) }
    private val editorSaveState: EditorSaveState by b0.k_2.e { stateHandler.j(EditorSaveState::class.java) }
    private val loadSettings: LoadSettings by b0.k_2.e { stateHandler.j(LoadSettings::class.java) }

    private var sourceReady = false
    private var needsRefresh = false

    override val estimatedMemoryConsumptionFactor: Float = 1.0F

    private val previewShape by y_2.b_2 { GlRect() }

    private var preloadPending = true

    fun updateSource() {
        if (::sourceTileTexture.isInitialized && loadSettings.source != null) {
            // Ordinal 1 shows the broken-file drawable, ordinal 3 leaves the source marked not
            // ready, and any other value loads loadSettings.source.
            when (loadState.k.ordinal) {
                1 -> {
                    sourceTileTexture.e(ImageSource.create(R.drawable.imgly_broken_or_missing_file))
                }
                3 -> {
                    sourceReady = false
                }
                else -> {
                    sourceReady = true
                    val source = ImageSource.create(loadSettings.source)
                    editorSaveState.i
                    sourceTileTexture.e(source)
                    canCache = true
                }
            }
            preloadPending = true
        }

    }

    override fun doOperation(requested: i60.d_2): i50.h_2 {
        val sourceTexture = sourceTextureAsRequestedOrNull(requested)
        if (sourceTexture != null) {
            // Marks that the last request was served directly, so the next request that is not
            // served that way recomputes sourceReady.
            needsRefresh = true
            if (requested.h()) {
                previewTexture?.let { previewTexture ->
                    val dstRect = z50.b_2.L(0, 0, requested.width, requested.height)
                    // The shorter side of the request, e.g. 1080 for a 1920x1080 request.
                    val aspect = minOf(dstRect.width(), dstRect.height())
                    dstRect.F(aspect, aspect, null)
                    dstRect.f0(null)
                    previewTexture.s(sourceTexture, dstRect, requested.width, requested.height, 0, true, 0)
                    dstRect.recycle()
                }
            }
            return sourceTexture
        }

        if (!requested.h() && !sourceReady) {
            flagAsIncomplete()
        }

        if (needsRefresh) {
            needsRefresh = false
            sourceReady = sourceTileTexture.f != null &&
                loadState.k.ordinal == 2
        }
        if (!requested.h()) {
            if (sourceTileTexture.f == null) {
                updateSource()
            }
        } else if (released) {
            released = false
        }

        val width = requested.width
        val height = requested.height
        // Take a recycled texture if one is available, else create a new one
        val texturePool = GlFrameBufferTexture.a_2.a()
        val result = texturePool.b.a()?.apply { q(width, height) } ?: GlFrameBufferTexture(width, height)
        texturePool.a.b(result)
        result.k(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
        // The third argument is true only for non-preview requests. A false result marks the frame
        // incomplete instead of reporting a preload.
        if (!sourceTileTexture.d(requested.t(), result, !requested.h())) {
            flagAsIncomplete()
        } else if (preloadPending) {
            // Cleared so the preloaded event fires once per updateSource call. A later
            // updateSource sets it again.
            preloadPending = false
            loadState.e("LoadState.SOURCE_PRELOADED", false)
        }

        if (requested.h()) {
            previewTexture?.let { previewTexture ->
                val dstRect = z50.b_2.M(requested.t())
                val aspect = minOf(dstRect.width(), dstRect.height())
                dstRect.F(aspect, aspect, null)
                dstRect.f0(null)
                sourceTileTexture.d(dstRect, previewTexture, false)
                dstRect.recycle()
            }
        }
        // canCache is set only when updateSource takes its loading branch, so until then the
        // operation is flagged dirty on every pass.
        if (!canCache) flagAsDirty()
        return result
    }

    override fun glSetup(): Boolean {
        if (!::sourceTileTexture.isInitialized) {
            sourceTileTexture = i50.f_2()
            // Flags the operation dirty unless editorSaveState.i is set.
            sourceTileTexture.g = {
                if (!editorSaveState.i) flagAsDirty()
            }
            val previewSize = i1.o_2.p(uiDensity * 72)
            previewTexture = GlFrameBufferTexture(previewSize, previewSize).apply {
                k(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE)
            }
        }

        // Only load once the source state has left its initial value
        if (loadState.k.ordinal != 0) {
            updateSource()
            // Setup reports success only after updateSource has run.
            return true
        }
        return false
    }

    override fun onRelease() {
        super.onRelease()
        released = true
    }

    companion object {
        /**
         * Held in the companion, so one preview texture is shared by every instance. Each
         * instance's first glSetup replaces it.
         */
        private var previewTexture: GlFrameBufferTexture? by f50.h_2.b_2<GlFrameBufferTexture> { null }
    }
}
