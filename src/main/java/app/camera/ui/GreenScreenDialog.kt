/*
 * Shows a bottom sheet of green-screen gallery resources. It also shows either a gallery entry or
 * a storage-permission button, depending on whether storage permissions are granted. The host is
 * resolved in onAttach and receives actions through Callback: ResourceClickHandler forwards item
 * taps, ScrollRequestListener reports the visible range once scrolling settles, and
 * invalidatePosition reports a window around the checked item on resume and scrolls to it. The
 * adapter and scroll listener come from unsynchronized lazies, and onViewCreated wires them and
 * the throttled click handlers before setting the permission views.
 */
package app.camera.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import app.background.ImageLoader
import app.background.TouchFeedbackHandler
import app.background.setThrottledOnClickListener
import app.camera.settings.CheckableSimpleGalleryResource
import app.camera.ui2.ThumbGalleryAdapter
import app.effects.ui.TimeFormatter
import gallery.GalleryMediaData
import app.ui.binding.RecyclerTextBinding
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.LoggerHolder
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

internal class GreenScreenDialog :
    BottomSheetDialogFragment(R.layout.fragment_green_screen) {

    /**
     * Implemented by the parent fragment or the host context. Every method is reached only through
     * the nullable callback, so calls are dropped when onAttach found no implementation.
     */
    internal interface Callback {
        fun onScrollRangeChanged(range: IntRange)
        fun onPermissionsUpdated()
        fun onPermissionRequested()
        fun onSelectFromGallery()
        fun onResourceSelected(resource: GalleryMediaData)
    }

    private val gestureController: Lazy<TouchFeedbackHandler> = inject()

    /**
     * The parameter lambda reads requireActivity(), so the first read of this value must come
     * after attach; the adapter makes that read on its first use.
     */
    private val effectsRepository: Lazy<ImageLoader> = inject {
        parametersOf(requireActivity().baseContext)
    }

    private val durationFormatter: Lazy<TimeFormatter> = inject(named("galleryDurationFormatter"))

    internal var callback: Callback? = null

    internal val effectsAdapter: Lazy<ThumbGalleryAdapter> = lazy(LazyThreadSafetyMode.NONE) {
        ThumbGalleryAdapter(
            repository = effectsRepository.value,
            durationFormatter = durationFormatter.value,
            clickListener = ResourceClickHandler(this),
        )
    }

    private val scrollListener: Lazy<ScrollRequestListener> =
        lazy(LazyThreadSafetyMode.NONE) { ScrollRequestListener(this) }

    internal val binding: RecyclerTextBinding by viewBinding(RecyclerTextBinding::bind)

    /**
     * When false, invalidatePosition still reports the range but leaves the list's scroll position
     * unchanged.
     */
    internal var shouldScroll: Boolean = true

    /**
     * With 20 items and item 10 checked, the range is 2..18; with item 19 checked it is 11..19;
     * with none checked, the else branch gives 0..7.
     */
    internal fun invalidatePosition(items: List<CheckableSimpleGalleryResource>) {
        val checkedPosition = items.indexOfFirst { it.checked }

        // Range of up to 8 items on each side of the checked one, reported to the callback
        val range = when (checkedPosition) {
            // This is fixed at 0..16 whatever the list length, and it wins over the last-index
            // case when a one-item list has its item checked.
            0 -> 0..16
            // For an empty list, indexOfFirst returns -1, which equals lastIndex, so this yields
            // the empty range 0..-1.
            items.lastIndex -> maxOf(0, checkedPosition - 8)..checkedPosition
            else -> {
                val fromIterate = maxOf(0, checkedPosition - 8)
                val endIterate = minOf(items.size - 1, checkedPosition + 8)
                fromIterate..endIterate
            }
        }

        val message = "Invalidate position: checked position = $checkedPosition, scroll = $shouldScroll, range = $range"
        Log.d(LOG_TAG, message)
        LoggerHolder.logger?.log(LOG_TAG, message)
        callback?.onScrollRangeChanged(range)
        if (shouldScroll) {
            binding.greenScreenEffectsView.scrollToPosition(checkedPosition)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the host context when both implement Callback. Otherwise
        // the cause is logged and the callback stays null.
        callback = when {
            parentFragment is Callback -> parentFragment as Callback
            getContext() is Callback -> getContext() as Callback
            else -> {
                val tag = GreenScreenDialog::class.java.simpleName
                if (getContext() == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${Callback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
                }
                null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(LOG_TAG, "onResume")
        LoggerHolder.logger?.log(LOG_TAG, "onResume")
        // Reapplies the range report and scroll for the adapter's current list each time the
        // dialog resumes.
        invalidatePosition(effectsAdapter.value.currentList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(LOG_TAG, "onViewCreated")
        LoggerHolder.logger?.log(LOG_TAG, "onViewCreated")
        binding.greenScreenSelectFromGalleryView.setThrottledOnClickListener(
            gestureController.value,
            { callback?.onSelectFromGallery() }
        )
        binding.greenScreenPermissionButton.setThrottledOnClickListener(
            handler = gestureController.value,
            onClick = { callback?.onPermissionRequested() }
        )
        with(binding.greenScreenEffectsView) {
            adapter = effectsAdapter.value
            addOnScrollListener(scrollListener.value)
            itemAnimator = null
        }
        updatePermissionViews()
    }

    /**
     * Needs an attached context and a created view because it reads binding. It notifies the
     * callback after every update, including the first one from onViewCreated.
     */
    fun updatePermissionViews() {
        val context: Context = requireContext()
        val permissions = IconLoader.STORAGE_PERMISSIONS

        val message = "onPermissionChanged, granted = ${context.hasAllPermissions(permissions)}"
        Log.d(LOG_TAG, message)
        LoggerHolder.logger?.log(LOG_TAG, message)
        val granted = requireContext().hasAllPermissions(permissions)
        with(binding) {
            // Gallery entry with storage access, otherwise the permission button
            greenScreenSelectFromGalleryView.isVisible = granted
            greenScreenPermissionButton.isVisible = !granted
        }
        callback?.onPermissionsUpdated()
    }

    companion object {
        private const val LOG_TAG: String = "GreenScreenDialog"
    }
}
