/*
 * Keeps a LiveData list of checkable gallery thumbnails in which the item matching the selection
 * is checked. prepareResources builds the list from camera images listed by the export worker,
 * then caller URIs, then a shared empty default entry. add, toggleSelection and resetSelection
 * change the selection and re-mark the current list without changing its size. The suspend
 * functions run one at a time under a single mutex on the given dispatcher.
 */
package app.pip

import android.net.Uri
import android.util.Log

import androidx.lifecycle.MutableLiveData

import app.camera.settings.CheckableSimpleGalleryResource

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import logging.LoggerHolder

import app.effects.ui.TrackFileStatus

import app.media5.CaptureMode

import gallery.EmptySource
import gallery.ExportWorker
import gallery.GalleryMediaData
import gallery.ImageSource2
import gallery.VideoSource2

class CheckableThumbsHolder(
    private val source: ExportWorker,
    private val scope: CoroutineDispatcher
) {
    private val mutex = Mutex()
    /**
     * Checked marks match this by id, but toggleSelection compares whole objects with equals.
     */
    private var selected: GalleryMediaData? = null

    /**
     * Created once and without locking, so the same instance is appended to every prepared list
     * and reused as the fallback selection.
     */
    val defaultSelection: Lazy<EmptySource> = lazy(LazyThreadSafetyMode.NONE) {
        EmptySource(0)
    }

    val thumbs = MutableLiveData<List<CheckableSimpleGalleryResource>>()

    @Volatile
    private var latestThumbs: List<CheckableSimpleGalleryResource>? = null

    suspend fun add(data: GalleryMediaData) = mutex.withLock {
        "add = $data".logDebug {
            withContext(scope) {
                selected = data
                // The number of thumbs does not change. But the selection changed
                // and it is necessary to mark this as well in the UI
                updateThumbs(getThumbs())
            }
        }
    }

    private fun updateThumbs(thumbs: List<CheckableSimpleGalleryResource>) {
        val all = thumbs.map { thumb ->
            thumb.copy(checked = thumb.data.id == selected?.id)
        }
        latestThumbs = all
        this.thumbs.postValue(all)
    }


    suspend fun prepareResources(
        resources: List<Uri>
    ) = mutex.withLock {
        withContext(scope) {
            val persistant = getThumbs()
            // Maps each known id to its status so a fresh listing keeps statuses already set; ids
            // not in the old list get a null status.
            val freshResources = persistant
                .associate {
                    it.data.id to it.data.status
                }
            val cameraResources = source.listResources(listOf(CaptureMode.Image))
                .map { original ->
                    when (original) {
                        is ImageSource2 -> original.copy(
                            status = freshResources[original.id]
                        )

                        is VideoSource2 -> original.copy(
                            status = freshResources[original.id]
                        )

                        else -> original
                    }
                }
                .also {
                    // The default entry is used only when nothing is chosen yet, so an earlier
                    // selection survives a reload.
                    if (selected == null) {
                        selected = defaultSelection.value
                    }
                }

            // Caller URIs become image entries marked valid, and the default entry always ends the
            // list.
            val customResources = resources
                .map {
                    ImageSource2(
                        data = it,
                        name = "",
                        title = "",
                        status = TrackFileStatus.VALID_FILE
                    )
                }
                .plus(
                    listOf(defaultSelection.value)
                )

            val all = cameraResources.plus(customResources)
            "Prepared all = [${all.size}], selected = $selected".logDebug {
                updateThumbs(
                    all.map { data ->
                        CheckableSimpleGalleryResource(
                            data = data,
                            checked = data.id == selected?.id
                        )
                    }
                )
            }
        }
    }

    /**
     * Not guarded by the mutex and runs on the caller's thread.
     */
    fun resetSelection() {
        "resetSelection".logDebug {
            selected = defaultSelection.value
            updateThumbs(getThumbs())
        }
    }

    suspend fun toggleSelection(
        data: GalleryMediaData,
        onToggled: (GalleryMediaData) -> Unit
    ) = mutex.withLock {
        withContext(scope) {
            // Picking the current item again skips both the callback and the re-mark.
            when (selected == data) {
                true -> {
                    "toggleSelection: the same item".logDebug()
                }

                else -> {
                    selected = data
                    // Runs inside the lock on the dispatcher, before the list is re-marked.
                    onToggled(data)
                    "toggleSelection = $data".logDebug {
                        updateThumbs(getThumbs())
                    }
                }
            }
        }
    }

    private fun getThumbs(): List<CheckableSimpleGalleryResource> = latestThumbs
        ?: thumbs.value.orEmpty()
}

private const val TAG = "CheckableGalleryThumbs"

// Writes the message to logcat and to the optional shared logger, then runs the block.
private inline fun String.logDebug(block: () -> Unit = {}) {
    Log.d(TAG, this)
    LoggerHolder.logger?.log(TAG, this)
    block()
}
