/*
 * Configures the sticker bottom sheet when its dialog appears. It stretches the sheet to nine
 * tenths of the screen height and attaches the fragment's adapter to a four-column grid. It also
 * wires search typing and the done action to the fragment. The adapter's item size is set before
 * the adapter is attached, so cells are created at that size.
 */
package app.editor.stickers

import android.content.DialogInterface
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.effects6.EffectItemDecoration
import app.effects6.Offset
import app.giphy.GifPickerMode
import com.google.android.material.R

internal class StickerSheetShowListener(
    private val dialog: BottomSheetDialog,
    private val fragment: StickersFragment
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // R here is the Material library's, so this is Material's sheet container id, while app
        // resources below use the full package path.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.also { sheet ->
            val targetHeight = (fragment.resources.displayMetrics.heightPixels * 0.9).toInt()
            sheet.layoutParams.height = targetHeight
            sheet.requestLayout()
            // Peek height equals the sheet height, so the sheet opens at the full 90%; for
            // example, a 2000 px tall screen gives 1800 px.
            BottomSheetBehavior.from(sheet).peekHeight = targetHeight
        }
        val binding = fragment.binding
        val stickerList = binding.stickerList
        val stickPadding = stickerList.context.resources.getDimensionPixelSize(
            com.misavia.learning.R.dimen.editor_sticker_margin
        )
        val screenPadding = stickerList.context.resources.getDimensionPixelSize(
            com.misavia.learning.R.dimen.editor_sticker_screen_padding
        )
        // Four columns share the width left after four margins and two screen paddings. For
        // example, 1080 px width, 8 px margin and 16 px padding give (1080 - 32 - 32) / 4 = 254
        // px.
        val itemSize = (fragment.resources.displayMetrics.widthPixels - stickPadding * 4 - screenPadding * 2) / 4
        fragment.adapter.also { adapter ->
            adapter.itemSize = itemSize
            stickerList.adapter = adapter
        }
        val layoutManager = GridLayoutManager(stickerList.context, 4).also {
            it.spanSizeLookup = StickerSpanSizeLookup(fragment, it)
        }
        stickerList.layoutManager = layoutManager
        stickerList.addOnScrollListener(fragment.scrollListener)
        stickerList.addItemDecoration(
            EffectItemDecoration(
                Offset(
                    stickPadding,
                    stickPadding,
                    stickPadding,
                    stickPadding
                )
            )
        )
        stickerList.itemAnimator = null
        val searchTextView = binding.editorStickersSearch.binding.editorSearchTextView
        val searchQueryHandler = SearchQueryHandler(fragment)
        searchTextView.doAfterTextChanged { searchQueryHandler(it.toString()) }
        binding.editorStickersSearch.setOnDoneActionListener(KeyboardHider(fragment))
        // The search field is shown only in default picker mode.
        binding.editorStickersSearch.isVisible =
            fragment.giphyConfig.mode == GifPickerMode.DefaultMode
    }
}
