package app.editor.stickers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.fenriro.sdk.veui.data.StickerLoadingException
import app.dispatch.DispatcherHolder
import app.editor.StickerRepository
import app.giphy.GifPickerConfigurations
import app.giphy.GifPickerMode
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.editor2.StickerBundle
import app.editor2.StickerPage

internal class StickersViewModel(
    private val stickerRepository: StickerRepository,
    private val taskDelay: Long,
    private val gifPickerConfigurations: GifPickerConfigurations,
) : BaseViewModel() {

    @Volatile
    private var loadingNextPage = false
    internal var paginationInfo: StickerPage? = null
        private set

    val loadingErrorLiveData = MutableLiveData<StickerLoadingException>()
    val stickersData = MutableLiveData<List<StickerItem>>()

    init {
        loadStickers(0, "")
    }

    /**
     * Offset 0 starts a new search: in-flight loads are cancelled and the list restarts empty. Any
     * later page is ignored while a load is still running.
     */
    fun loadStickers(offset: Int, query: String) {
        if (offset == 0) {
            // Cancelling the children keeps results from an older query from landing after the new
            // one.
            viewModelScope.coroutineContext.cancelChildren()
        } else if (loadingNextPage) {
            return
        }

        loadingNextPage = true

        // Earlier items are kept only for later pages. The Loading marker is appended at most
        // once.
        val currentLoadedItems = if (offset != 0) stickersData.value ?: emptyList() else emptyList()
        if (!currentLoadedItems.contains(StickerItem.Loading)) {
            stickersData.value = currentLoadedItems.plusElement(StickerItem.Loading)
        }

        // This runs on the IO dispatcher, so results are published with postValue rather than by
        // setting value.
        viewModelScope.launch(DispatcherHolder.instance.ioDispatcher) {
            try {
                val stickerBundle: StickerBundle = when (val stickerPickerSource = gifPickerConfigurations.mode) {
                    is GifPickerMode.DefaultMode ->
                        stickerRepository.loadStickers(query, offset)
                    is GifPickerMode.List ->
                        // The sticker list of this mode is always null
                        throw StickerLoadingException.NotFound
                }

                onStickerListItemsLoaded(stickerBundle)
            } catch (e: StickerLoadingException) {
                delay(taskDelay)

                showStickerLoadingError(e)
            }
        }
    }

    /**
     * An empty bundle is reported as NotFound, not shown as an empty list. Otherwise the new
     * stickers follow the items already loaded, in the Loading marker's place at the end, where
     * the sheet asks for the next page.
     */
    private fun onStickerListItemsLoaded(stickerBundle: StickerBundle) {
        if (stickerBundle.stickers.isEmpty()) {
            showStickerLoadingError(StickerLoadingException.NotFound)
        } else {
            paginationInfo = stickerBundle.pagination

            val currentLoadedItems = stickersData.value ?: emptyList()
            val loadedItemsWithoutLoadingItem = currentLoadedItems - StickerItem.Loading
            stickersData.postValue(loadedItemsWithoutLoadingItem + stickerBundle.stickers.map(StickerItem::Success))
            loadingNextPage = false
        }
    }

    /**
     * Always removes the Loading marker and clears loadingNextPage, so a new request can start.
     * When items are already shown, LoadMore is reported instead of e, so only an empty list
     * surfaces the original error.
     */
    fun showStickerLoadingError(e: StickerLoadingException) {
        val loadedItemsWithoutLoadingItem = (stickersData.value ?: emptyList()) - StickerItem.Loading
        stickersData.postValue(loadedItemsWithoutLoadingItem)
        loadingErrorLiveData.postValue(
            if (loadedItemsWithoutLoadingItem.isNotEmpty()) StickerLoadingException.LoadMore else e
        )
        loadingNextPage = false
    }
}
