/*
 * Wraps one Glide request manager, chosen once at construction from whichever host is given. Each
 * method builds RequestOptions for its case and then either blocks until a Bitmap is ready or
 * loads a drawable into an ImageView asynchronously. The two listener classes turn Glide's results
 * into the lambdas or the sticker callback supplied by callers.
 */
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
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.VideoDecoder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey
import kotlin.math.min

class GlideImageLoader(
    context: Context? = null,
    view: View? = null,
    fragment: Fragment? = null,
    cache: BitmapCache
) : ImageLoader {
    /**
     * Picks the narrowest lifecycle owner available: a fragment first, then a view, then an
     * activity context, and any other context last. If fragment, view and context are all null,
     * the !! throws a NullPointerException.
     */
    private val requestManager = when {
        fragment != null -> Glide.with(fragment)

        view != null -> Glide.with(view)

        context is FragmentActivity -> Glide.with(context)

        context is Activity -> Glide.with(context)

        else -> Glide.with(context!!)
    }

    override fun loadBitmap(
        centerCrop: Boolean,
        uri: Uri
    ): Bitmap {

        var requestOptions = RequestOptions()

        // Downsamples to at least the requested size before cropping, so the crop works from
        // enough pixels.
        if (centerCrop) {
            requestOptions = requestOptions.downsample(DownsampleStrategy.AT_LEAST)
                .centerCrop()
        }

        val requestBuilder = requestManager.asBitmap()
            .load(uri)
            .apply(requestOptions)
        val futureResult = requestBuilder.submit()

        // get blocks the caller until the load finishes, and a failed load surfaces as an
        // exception from the future rather than as a return value.
        val bitmap = futureResult.get()

        // Caps both sides at 4096 while keeping the aspect ratio. For example, 8000 by 3000 gives
        // min(0.512, 1.365) = 0.512, which yields about 4096 by 1536. A recycled bitmap skips the
        // scaling, and the original is returned as it is.
        if (bitmap.width > 4096 || bitmap.height > 4096) {

            val targetSize = 4096
            val scaleFactor =
                min(targetSize / bitmap.width.toFloat(), targetSize / bitmap.height.toFloat())
            val matrix = Matrix().apply {
                postScale(scaleFactor, scaleFactor)
            }

            if (!bitmap.isRecycled) {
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
        width: Int,
        height: Int
    ) {
        // The signature key is just the boolean, so a given uri gets at most two cache variants,
        // one for true and one for false, at the size set by override.
        requestManager.asDrawable()
            .load(uri)
            .apply(
                RequestOptions().signature(ObjectKey(useObjectKey))
                    .override(
                        width,
                        height
                    )
            )
            .into(view)
    }

    override fun loadWithOptions(
        view: ImageView,
        uri: Uri,
        listener: StickerImageCallback
    ) {

        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_gif_placeholder)
        // Cross-fade enabled lets the placeholder fade out over 300 ms while the sticker fades in.
        val transitionFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        val transitionOptions = DrawableTransitionOptions.with(transitionFactory)
        requestManager.asDrawable()
            .load(uri)
            .apply(requestOptions)
            .transition(transitionOptions)
            .listener(StickerImageListener(listener))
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

        // transform replaces rather than adds to the earlier transform, so the rounded branch
        // repeats the crop or fit and then applies RoundedCorners, which puts the corners on the
        // already scaled image.
        var requestOptions = RequestOptions().transform(
            if (centerCrop) CenterCrop() else FitCenter()
        )

        if (roundedRadius > 0) {
            requestOptions = requestOptions.transform(
                if (centerCrop) CenterCrop() else FitCenter(),
                RoundedCorners(roundedRadius)
            )
        }

        errorId?.let { requestOptions = requestOptions.error(it) }
        placeholderId?.let { requestOptions = requestOptions.placeholder(it) }

        requestManager.asDrawable()
            .load(uri)
            .apply(requestOptions)
            .thumbnail(
                if (useThumnail) 0.01f else 1.0f
            )
            .listener(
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
        var requestOptions = RequestOptions()

        // A positive thumbSeconds is passed unchanged as Glide's video frame option. Zero or less
        // leaves the decoder's default frame.
        if (thumbSeconds > 0) {
            requestOptions = requestOptions.set(VideoDecoder.FRAME_OPTION, thumbSeconds)
        }

        // Only the first matching case applies. For example, centerCrop with roundedRadius 16 gets
        // no rounded corners, and the view's CENTER_INSIDE scale type is consulted only when
        // neither is set.
        requestOptions = when {
            centerCrop -> requestOptions.transform(FitCenter(), CenterCrop())
            roundedRadius > 0 -> requestOptions.transform(
                FitCenter(),
                RoundedCorners(roundedRadius)
            )

            view.scaleType == ImageView.ScaleType.CENTER_INSIDE -> requestOptions.transform(
                CenterInside()
            )

            else -> requestOptions.transform(FitCenter())
        }

        errorId?.let { requestOptions = requestOptions.error(it) }
        placeholderId?.let { requestOptions = requestOptions.placeholder(it) }

        // centerInside is applied after the when block, downsampling with the center inside
        // strategy and keeping the transform chosen above.
        if (centerInside) {
            requestOptions = requestOptions.downsample(DownsampleStrategy.CENTER_INSIDE)
        }

        requestManager.asDrawable()
            .load(uri)
            .apply(requestOptions)
            .into(view)
    }

    /**
     * Adapts the result listener to two lambdas. A failure drops the exception and only calls
     * onError. Both return false, so Glide still sets the image or the error drawable itself.
     */
    private class GlideLoadListener(
        private val onError: () -> Unit,
        private val callback: (Drawable) -> Unit
    ) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            callback(resource)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            onError()
            return false
        }
    }

    /**
     * Hands a loaded sticker's drawable to the sticker list's callback.
     */
    private class StickerImageListener(private val callback: StickerImageCallback) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            callback.onResourceReady(resource)
            return false
        }

        /**
         * Failures are not passed to the callback. Returning false leaves them to Glide.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false
    }
}
