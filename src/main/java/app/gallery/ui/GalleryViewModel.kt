/*
 * Holds the gallery screen state: the last loaded resources, the album last shown, the working
 * selection and a LiveData result that is either Content or Empty. validateResources picks items
 * with no validation result from the current Content and, on the IO dispatcher, hands them to
 * updateResources. updateResources runs each item through the video or image validator, swaps the
 * validated copy into selectedItems, and passes it to ValidateContentCoroutine on the main thread.
 * A ranged pass that completes normally starts one unranged pass. The two size readers swap width
 * and height for 90 and 270 degree rotations.
 */
package app.gallery.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.EditorLaunchMode
import app.background.VibrationEffectPlayer
import app.core.ext.openReadFileDescriptor
import app.dispatch.DispatcherHolder
import app.effects.ui.FileValidatorFactory
import app.effects.ui.VideoMetadataReader
import app.gallery.ItemSource
import app.gallery.resource.Album
import app.gallery.resource.EffectsCache
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import animation3.AlbumSource
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryViewModel(private val context: Context,
                       @JvmField val resourceRepository: ItemSource,
                       val galleryDispatcher: CoroutineDispatcher,
                       private val imageFetcher: FileValidatorFactory,
                       private val videoFetcher: FileValidatorFactory,
                       val clickFeedback: VibrationEffectPlayer,
                       val previewLock: AlbumSource,
                       val selectionConfig: EffectsCache) : ViewModel() {

    @JvmField
    var pickerMode: EditorLaunchMode? = null

    /**
     * Last loaded list; LoadMediaFromGalleryCoroutine compares a new load against it to skip
     * republishing.
     */
    var resources: List<GalleryResource>? = null

    /**
     * Cancelled at the start of each validateResources call, which also cancels the
     * updateResources child it launched.
     */
    var validationJob: Job? = null

    var loadJob: Job? = null

    /**
     * Album last published; it stays null until the first load, so the first load always publishes
     * with isAlbumChanged true.
     */
    var albumFilter: Album? = null

    @JvmField
    val resultLiveData = MutableLiveData<GalleryResult>()

    @JvmField
    val result: LiveData<GalleryResult> = resultLiveData

    @JvmField
    var selectedItems: MutableList<GalleryResource> = mutableListOf()

    /**
     * Selected items whose sourceUri was missing from the latest load.
     */
    @JvmField
    var removedItems: List<GalleryResource> = mutableListOf()

    /**
     * Caps how many unvalidated items an unranged validation pass takes.
     */
    @JvmField
    var maxSelection: Int = 16

    sealed class GalleryResult {
        /**
         * isAlbumChanged is true when this list was published for a different album than the
         * previous one.
         */
        data class Content(val isAlbumChanged: Boolean, val picturesList: List<GalleryResource>) : GalleryResult()

        object Empty : GalleryResult()
    }

    /**
     * Items are handled one at a time, and each waits for its main-thread step before the next is
     * validated.
     */
    private suspend fun updateResources(list: List<GalleryResource>) {
        list.forEach {
            // Only video and image resources can be validated; any other subtype ends the loop
            // with IllegalStateException.
            val value =
                when (it) {
                    is VideoGalleryResource -> {
                        it.copy(validationResult = videoFetcher.validate(it.sourceUri))
                    }

                    is ImageGalleryResource -> {
                        it.copy(validationResult = imageFetcher.validate(it.sourceUri))
                    }

                    else ->
                        throw IllegalStateException("unknown gallery resource type")
                }
            // Matched by sourceUri, since the copy carries a new validationResult and would not
            // equal the old entry.
            val index = selectedItems.indexOfFirst { item -> item.sourceUri == value.sourceUri }
            if (index >= 0) {
                selectedItems[index] = value
            }
            withContext(Dispatchers.Main) {
                ValidateContentCoroutine(this@GalleryViewModel, value).validate()
            }
        }
    }

    @Throws(IOException::class)
    fun ImageGalleryResource.readImageSize(): Size? {
        val uri = sourceUri
        context.openReadFileDescriptor(uri)?.use {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            if (options.outHeight == -1 || options.outWidth == -1) {
                return null
            }
            val orientation = context.openReadFileDescriptor(uri)?.use { fd -> ExifInterface(fd.fileDescriptor).rotationDegrees }
            val isRotated = orientation == 90 || orientation == 270
            val widthActual = if (isRotated) options.outHeight else options.outWidth
            val heightActual = if (isRotated) options.outWidth else options.outHeight
            return Size(widthActual, heightActual)
        }
        return null
    }

    fun VideoGalleryResource.readVideoSize(): Size? {
        // Returns null when no reader can be created. Example: 1920x1080 with rotation 270 gives
        // Size(1080, 1920).
        VideoMetadataReader.create(context, this.sourceUri)?.use { reader ->
            val rotation = reader.getRotation()
            // A zero from the metadata falls back to the size stored on the resource
            val width = reader.getWidth().takeIf { it != 0 } ?: this@readVideoSize.width
            val height = reader.getHeight().takeIf { it != 0 } ?: this@readVideoSize.height
            val isRotated = rotation == 90 || rotation == 270
            return if (isRotated) {
                Size(height, width)
            } else {
                Size(width, height)
            }
        }
        return null
    }

    /**
     * A range is used only when its last index fits the current list; otherwise the first
     * maxSelection unvalidated items are taken. Example: with 30 items, 0..9 checks those ten,
     * while 25..40 falls back to the capped scan.
     */
    fun validateResources(range: IntRange?): Unit {
        validationJob?.cancel()
        val validationJob1 = viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            val items =
                (resultLiveData.value as? GalleryResult.Content)?.picturesList ?: listOf()
            val source =
                if (range != null && items.size > range.last) {
                    items.slice(range).filter { item -> item.validationResult == null }
                } else {
                    items.asSequence().filter { item -> item.validationResult == null }.take(maxSelection)
                        .toList()
                }
            if (source.isNotEmpty()) {
                // Launched as a child, so the outer job completes only after validation finishes,
                // and cancelling it stops validation too.
                launch { updateResources(source) }
            }
        }
        this.validationJob = validationJob1
        if (range != null) {
            // Only a normal finish starts the follow-up; a cancelled job completes with an
            // exception. The follow-up passes null, so it does not chain again.
            validationJob1.invokeOnCompletion { exception -> if (exception == null) viewModelScope.launch(Dispatchers.Main) { validateResources(null) } }
        }
    }
}
