/*
 * ImageSourceView shows content given as a bitmap, drawable, resource id or ImageSource, applying
 * the first three at once and loading changed dynamic sources on a background worker. Every
 * request becomes a ContentState with a token; a dynamic one is stored as pendingContent and a
 * SourceLoader task reads it from the main thread, resolves a size, decodes a drawable or bitmap
 * and hands back a ContentState with the same token. setContentFromWorker applies that result only
 * while its token still matches the pending one, so pendingContent and currentContent are volatile
 * fields shared by the main and worker threads.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import core.AppContext
import app.editor.ui.EditorContextProvider
import ly.img.android.pesdk.backend.decoder.ImageSize
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import editor.EditorType

/**
 * Show an `ImageSource`.
 */
open class ImageSourceView : AppCompatImageView {
    /**
     * Set only by the dynamic source branch of setContent and cleared by every other branch, so a
     * worker result that arrives after a newer non-dynamic request finds it null and is dropped.
     */
    @Volatile
    private var pendingContent: ContentState? = null

    /**
     * Its source is compared with each new source so the same ImageSource is not loaded twice.
     */
    @Volatile
    private var currentContent: ContentState? = null
    /**
     * Each ContentState built without an explicit token takes the next value (0, 1, 2, ...), while
     * worker results copy the token of the request they answer.
     */
    private var contentCounter = 0
    /**
     * Outside the PESDK editor type, GIF sources are loaded as animated drawables instead of
     * bitmaps.
     */
    private val sourceType: EditorType
    /**
     * When true, the previous image stays visible while a dynamic source loads instead of being
     * cleared first.
     */
    var lazyUpdate = false

    /**
     * Null when the view context has no StateHandler, in which case registry registration is
     * skipped.
     */
    val stateHandler: StateHandler?

    private val sourceLoader = SourceLoader(
        "${System.identityHashCode(null)}${System.identityHashCode(this)}ImageSourceView-SourceLoader",
        this
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val viewContext = getContext()
        sourceType = if (viewContext is EditorContextProvider) {
            viewContext.stateHandler.editorType
        } else {
            EditorType.UNKNOWN
        }
        stateHandler = try {
            StateHandler.findInViewContext(context)
        } catch (e: StateHandler.StateHandlerNotFoundException) {
            null
        }
    }

    /**
     * The first matching branch wins, in the order bitmap, resource id, drawable, source. Worker
     * results carry a bitmap or drawable as well as the source, so they are shown through those
     * branches and never restart a load.
     */
    private fun setContent(content: ContentState) {
        when {
            // Stop all running "contentFromWorker" operations
            content.bitmap != null -> {
                pendingContent = null
                super.setImageBitmap(content.bitmap)
            }
            content.resourceId != 0 -> {
                pendingContent = null
                super.setImageResource(content.resourceId)
            }
            content.drawable != null -> {
                pendingContent = null
                super.setImageDrawable(content.drawable)
            }
            content.source != null -> {
                val source = content.source
                // For an equal source nothing is redrawn, but currentContent is still replaced
                // below.
                if (source != currentContent?.source) {
                    if (content.isDynamic) {
                        // Load the content in the background
                        pendingContent = content
                        if (!lazyUpdate) {
                            super.setImageDrawable(null)
                        }
                        sourceLoader.requestUpdate()
                    } else {
                        pendingContent = null
                        // A source is not dynamic only if it has a resource id and is not a GIF,
                        // so that resource is shown directly.
                        super.setImageResource(source.resourceId)
                    }
                }
            }
            else -> {
                pendingContent = null
                super.setImageDrawable(null)
            }
        }
        // Updated in every branch, including the one that only starts a background load.
        currentContent = content
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        setContent(ContentState(bitmap = bitmap))
    }

    override fun setImageDrawable(drawable: Drawable?) {
        setContent(ContentState(drawable = drawable))
    }

    override fun setImageResource(resId: Int) {
        setContent(ContentState(resourceId = resId))
    }

    fun setImageSource(source: ImageSource?) {
        source?.setContext(context)
        setContent(ContentState(source = source))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view stays in the image source registry only while it is attached to a window.
        stateHandler?.getStateModel(ProviderState::class)?.imageSourceRegistry?.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.getStateModel(ProviderState::class)?.imageSourceRegistry?.unregister(this, false)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the first change from no size to a size reloads, e.g. 0x0 to 200x100; a later
        // resize from 200x100 to 300x100 does not.
        if (oldw <= 0 && oldh <= 0 && w > 0 && h > 0 && pendingContent != null) {
            // Reload the pending content now that the view has a size
            sourceLoader.requestUpdate()
        }
    }

    private fun setContentFromWorker(content: ContentState) {
        // The token check runs on the main thread, where setContent also runs. If the worker
        // finished token 3 but token 4 is pending, the result is dropped and token 4 is loaded.
        ThreadUtils.runOnMainThread {
            if (pendingContent != null && pendingContent!!.token == content.token) {
                setContent(content)
            } else if (pendingContent != null) {
                // A newer content is pending, load it
                sourceLoader.requestUpdate()
            }
        }
    }

    private class SourceLoader(name: String, private val view: ImageSourceView) : ThreadUtils.WorkerTask(name) {
        /** Loads the pending content on the worker thread. */
        fun requestUpdate() = ThreadUtils.worker.addTask(this)

        override fun run() {
            // The pending content is read on the main thread while the worker waits; with nothing
            // pending the task ends.
            var content = ThreadUtils.postAndWaitWithResult {
                view.pendingContent
            } ?: return

            val source = content.source ?: return

            // Content size not resolved yet
            if (content.contentSize.isEmpty()) {
                content.contentSize = if (content.needsScaling) {
                    // Image source is required to fit view size so no need to decode the image
                    content.resolveViewSize()
                } else if (content.bitmap != null) {
                    // The content is a bitmap, decoding not required as size is known
                    val contentBitmap = content.bitmap!!
                    ImageSize(contentBitmap.width, contentBitmap.height, 0)
                } else if (content.drawable != null) {
                    // The content is a drawable, decoding not required as size is known
                    val contentDrawable = content.drawable!!
                    // Drawables without an intrinsic size, which report 0 or -1, fall back to the
                    // view size for that dimension.
                    val width = if (contentDrawable.intrinsicWidth > 0) contentDrawable.intrinsicWidth else content.resolveViewSize().width
                    val height = if (contentDrawable.intrinsicHeight > 0) contentDrawable.intrinsicHeight else content.resolveViewSize().height
                    ImageSize(width, height, 0)
                } else if (content.resourceId != 0) {
                    // Decode only the bounds of the resource
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeResource(AppContext.resources, content.resourceId, options)
                    // With inJustDecodeBounds no bitmap is allocated; only outWidth and outHeight
                    // are filled.
                    ImageSize(options.outWidth, options.outHeight, 0)
                } else {
                    // Content is an image source so we use required decode bounds from the image source
                    source.size
                }
            }
            val size = content.contentSize

            // If the size is still empty, e.g. an unmeasured 0x0 view, the unchanged content goes
            // back; its source equals the current one, so nothing is drawn and pendingContent
            // stays set until onSizeChanged triggers a reload.
            if (!size.isEmpty()) {
                val drawable: Drawable?
                val bitmap: Bitmap?
                val useAnimatedDrawable = view.sourceType != EditorType.PESDK && source.imageFormat == ImageFileFormat.GIF
                val isStateful = source.isStateful
                when {
                    useAnimatedDrawable -> {
                        drawable = source.getDrawable()
                        content = view.ContentState(token = content.token, drawable = drawable, source = source)
                    }
                    isStateful -> {
                        drawable = source.createStateListDrawable(size)
                        content = view.ContentState(token = content.token, drawable = drawable, source = source)
                    }
                    else -> {
                        // The bitmap is decoded at the resolved size with its aspect ratio kept.
                        bitmap = source.getBitmap(size.width, size.height, true, view.drawableState)
                        content = view.ContentState(token = content.token, bitmap = bitmap, source = source)
                    }
                }
            }
            view.setContentFromWorker(content)
        }

    }

    /**
     * Inner so that the default token comes from the view's counter and scaleType and view size
     * can be read.
     */
    inner class ContentState(
        val token: Int = contentCounter++,
        val resourceId: Int = 0,
        val bitmap: Bitmap? = null,
        val drawable: Drawable? = null,
        val source: ImageSource? = null
    ) {
        val needsScaling: Boolean

        var viewSize = ImageSize(0, 0, 0)
        var contentSize = ImageSize(0, 0, 0)

        /**
         * For example a PNG source with a resource id is static, while a GIF or a source without a
         * resource id is dynamic.
         */
        val isDynamic: Boolean = source != null && (!source.hasResourceId() || !source.isStaticImage)

        init {
            // Fixed when the state is created: any scale type except CENTER makes the view size
            // the decode size.
            needsScaling = scaleType != ImageView.ScaleType.CENTER
        }

        /**
         * The view size is cached once non-empty. If width or height is still 0 when read on the
         * worker, they are read again on the main thread while waiting, and the result may still
         * be 0x0.
         */
        fun resolveViewSize(): ImageSize {
            // Is the view already measured?
            if (viewSize.isEmpty()) {
                val w = width
                val h = height
                if (w > 0 && h > 0) {
                    viewSize = ImageSize(w, h, 0)
                } else {
                    ThreadUtils.postAndWaitWithResult {
                        viewSize = ImageSize(width, height, 0)
                    }
                }
            }
            return viewSize
        }
    }

    companion object {
        @JvmField
        val DEFAULT_TOKEN = 0
    }
}

/*
 * The forms in which this view asks its source for content, over what ImageSource offers.
 */

/** Resources are resolved in the view's (themed) context. */
private fun ImageSource.setContext(context: Context) = ImageSource.setContextThemeWrapper(context)

/**
 * A resource id of 0 counts as no resource.
 */
private fun ImageSource.hasResourceId(): Boolean = resourceId != 0

/** Whether the image is still; an animated one (a GIF) is loaded in the background. */
private val ImageSource.isStaticImage: Boolean
    get() = imageFormat != ImageFileFormat.GIF

/** A stateful resource is its own state list: it draws each state of the view itself. */
@Suppress("UNUSED_PARAMETER")
private fun ImageSource.createStateListDrawable(size: ImageSize): Drawable? = getDrawable()

/** A source that is not stateful looks the same in every state, so the state only picks the size. */
@Suppress("UNUSED_PARAMETER")
private fun ImageSource.getBitmap(width: Int, height: Int, keepAspect: Boolean, state: IntArray): Bitmap? =
    getBitmap(width, height, keepAspect)
