package app.editor

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.background.ImageLoader
import app.effects.ui.BitmapCache
import app.editor.stickers.StickerImageCallback
import com.misavia.learning.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.GlideException
import kotlin.math.min

class GlideImageLoader(
    context: Context? = null,
    view: View? = null,
    fragment: Fragment? = null,
    bitmapCache: BitmapCache
) : ImageLoader {
    /**
     * Uses the narrowest scope given: fragment, then view, then activity kinds, then plain
     * context. If all are null, context!! throws NullPointerException.
     */
    private val requestManager = when {
        fragment != null -> Glide.c(fragment.context)
            .g(fragment)

        view != null -> Glide.with(view)

        context is FragmentActivity -> Glide.c(context)
            .h(context)

        context is Activity -> Glide.c(context)
            .e(context)

        else -> Glide.c(context!!)
            .f(context)
    }

    override fun loadBitmap(
        centerCrop: Boolean,
        uri: Uri
    ): Bitmap {

        val requestOptions = zh.g_2()

        if (centerCrop) {
            requestOptions.d(jh.l_2.a)
            requestOptions.p()
        }

        val requestBuilder = RequestBuilder(requestManager.d, requestManager, Bitmap::class.java, requestManager.e)
            .apply(RequestManager.n)
            .load(uri)
            .apply(requestOptions)
        val futureResult = zh.e_2<Bitmap>()
        requestBuilder.z(
            futureResult,
            futureResult,
            requestBuilder,
            di.e_2.b
        )

        val bitmap = futureResult.get()

        // Bitmaps over 4096 px on either side are scaled down, keeping the aspect ratio. For
        // example, 8000x2000 gives min(0.512, 2.048) = 0.512, which is about 4096x1024.
        if (bitmap.width > 4096 || bitmap.height > 4096) {

            val targetSize = 4096
            val scaleFactor =
                min(targetSize / bitmap.width.toFloat(), targetSize / bitmap.height.toFloat())
            val matrix = Matrix().apply {
                postScale(scaleFactor, scaleFactor)
            }

            // A recycled bitmap is returned unscaled, even when it is oversized.
            if (!bitmap.isRecycled) {
                // true enables filtering while the matrix scales.
                return Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
            }
        }

        return bitmap
    }


    override fun loadInto(
        view: ImageView,
        uri: Uri,
        useObjectKey: Boolean,
        placeholderId: Int,
        fallbackId: Int
    ) {
        RequestBuilder(requestManager.d, requestManager, Drawable::class.java, requestManager.e)
            .load(uri)
            .apply(
                zh.g_2().n(ci.b_2(useObjectKey))
                    .h(
                        placeholderId,
                        fallbackId
                    )
            )
            .into(view)
    }

    override fun loadWithOptions(
        view: ImageView,
        uri: Uri,
        listener: StickerImageCallback
    ) {

        val requestOptions = zh.g_2()
            .i(R.drawable.ic_gif_placeholder)
        val transitionFactory = bi.a_2(300, true)
        val transitionOptions = sh.c_2()
        transitionOptions.d = transitionFactory
        RequestBuilder(requestManager.d, requestManager, Drawable::class.java, requestManager.e)
            .load(uri)
            .apply(requestOptions)
            .transition(transitionOptions)
            .B(StickerImageListener(listener))
            .into(view)
    }


    override fun loadWithCallbacks(
        view: ImageView,
        uri: Uri,
        placeholderId: Int?,
        errorId: Int?,
        centerCrop: Boolean,
        roundedRadius: Int,
        useThumnail: Boolean,
        onResourceReady: (Drawable) -> Unit,
        onFailed: () -> Unit
    ) {

        val requestOptions = zh.g_2()
        requestOptions.q(
            if (centerCrop) qh.k_2() else qh.i_2(),
            true
        )

        // The rounded radius is added on top of the crop or fit chosen above. A radius of 0 or
        // less adds nothing.
        if (roundedRadius > 0) {
            requestOptions.s(
                qh.i_2(),
                qh.b0_2(roundedRadius)
            )
        }

        // A null id leaves that option unset on the request.
        errorId?.let { requestOptions.e(it) }
        placeholderId?.let { requestOptions.i(it) }

        RequestBuilder(requestManager.d, requestManager, Drawable::class.java, requestManager.e)
            .load(uri)
            .apply(requestOptions)
            .E(
                if (useThumnail) 0.01f else 1.0f
            )
            .B(
                GlideLoadListener(
                    onFailed,
                    onResourceReady
                )
            )
            .into(view)
    }

    override fun loadWithSize(
        view: ImageView,
        uri: Uri,
        placeholderId: Int?,
        errorId: Int?,
        centerCrop: Boolean,
        roundedRadius: Int,
        centerInside: Boolean,
        thumbSeconds: Int
    ) {
        val requestOptions = zh.g_2()

        // Only a positive thumbSeconds is passed to the options.
        if (thumbSeconds > 0) {
            requestOptions.m(oh.a_2.b, thumbSeconds)
        }

        when {
            // Order matters here. centerCrop wins, so roundedRadius is ignored when it is set. The
            // CENTER_INSIDE scale type is checked only when neither applies.
            centerCrop -> requestOptions.s(qh.i_2(), qh.k_2())
            roundedRadius > 0 -> requestOptions.s(
                qh.i_2(),
                qh.b0_2(roundedRadius)
            )

            view.scaleType == ImageView.ScaleType.CENTER_INSIDE -> requestOptions.q(
                qh.j_2(),
                true
            )

            else -> requestOptions.q(qh.i_2(), true)
        }

        errorId?.let { requestOptions.e(it) }
        placeholderId?.let { requestOptions.i(it) }

        // centerInside is applied after the when block, adding the same two options loadBitmap
        // uses for centerCrop.
        if (centerInside) {
            requestOptions.d(jh.l_2.a)
            requestOptions.p()
        }

        RequestBuilder(requestManager.d, requestManager, Drawable::class.java, requestManager.e)
            .load(uri)
            .apply(requestOptions)
            .into(view)
    }

    /**
     * Adapts the result listener to two lambdas. d casts to Drawable, so any other resource type
     * throws ClassCastException. k drops the exception and only calls onError.
     */
    private class GlideLoadListener(
        private val onError: () -> Unit,
        private val callback: (Drawable) -> Unit
    ) : zh.f_2<Drawable> {

        override fun d(resource: Any?) {
            callback(resource as Drawable)
        }

        override fun k(e: GlideException?) {
            onError()
        }
    }
}
