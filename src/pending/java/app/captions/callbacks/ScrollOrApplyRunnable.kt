/*
 * Runs in one of two modes, fixed by the constructor that built it. In captions mode, which
 * CaptionsAspectsObserver passes as the commit callback of submitList, it scrolls the sheet's
 * fonts list to the first checked item. In trimmer mode it hands a ScrollToSelectedAspect to
 * LifecycleViewUtils so that it runs once the trimmer fragment's view has been created.
 */
package app.captions.callbacks

import androidx.fragment.app.Fragment
import app.core.ext.LifecycleViewUtils
import app.editor.timeline.ScrollToSelectedAspect
import app.editor.timeline.VideoTrimmerFragment
import app.effects.ui.CheckableData
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class ScrollOrApplyRunnable : Runnable {

    private val mode: Int // 0 = captions (scroll to checked font), 1 = trimmer (scroll to selected aspect)
    private val items: List<*>
    private val fragment: Fragment // CaptionsBottomSheet or VideoTrimmerFragment

    // Constructor for captions (scroll to checked item)
    constructor(items: List<*>, sheet: CaptionsBottomSheet) {
        this.mode = 0
        this.items = items
        this.fragment = sheet
    }

    // Constructor for trimmer (scroll to selected aspect)
    constructor(fragment: VideoTrimmerFragment, items: List<*>) {
        this.mode = 1
        this.items = items
        this.fragment = fragment
    }

    override fun run() {
        when (mode) {
            0 -> {
                val sheet = fragment as CaptionsBottomSheet
                // An empty list does nothing. For items checked as false, true, false, the list
                // scrolls to position 1.
                if (items.isNotEmpty()) {
                    // Every item must be CheckableData, or the cast throws.
                    val checkedPos = items.indexOfFirst { (it as CheckableData).checked }
                    sheet.r0().fontsList.scrollToPosition(checkedPos)
                }
            }
            1 -> {
                val trimmer = fragment as VideoTrimmerFragment
                // The items list is passed through to ScrollToSelectedAspect unchanged.
                LifecycleViewUtils.runWhenFragmentViewCreated(
                    trimmer,
                    ScrollToSelectedAspect(trimmer, items)
                )
            }
        }
    }
}
