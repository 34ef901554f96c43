/*
 * Reacts to layout changes of the observed view, with kind choosing the target. Kind 0 treats
 * source as a GalleryPagerFragment and passes the view's height to its attached page, if there is
 * one. Any other kind treats source as a TimelineEffectEditorFragment and, when the bottom edge
 * moved, looks up the activity fragment tagged "CaptionsBottomSheet" and updates it with the
 * fragment's available height. Each branch casts source, so the kind must match the fragment
 * actually passed in.
 */
package app.gallery.ui

import android.view.View
import app.objecteditor.viewmodel.TimelineEffectEditorFragment
import app.ui2.InsetsFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.smartlook.sdk.R

class LayoutHeightChangeListener : View.OnLayoutChangeListener {

    constructor(source: InsetsFragment, kind: Int) {
        this.source = source
        this.kind = kind
    }

    override fun onLayoutChange(
      view: View,
      left: Int,
      top: Int,
      right: Int,
      bottom: Int,
      oldLeft: Int,
      oldTop: Int,
      oldRight: Int,
      oldBottom: Int) {
        when (kind) {
            0 -> {
                val fragment = source as GalleryPagerFragment
                fragment.attachedPage()?.updateContainerHeight(view.height)
            }
            else -> {
                val fragment = source as TimelineEffectEditorFragment
                // Only a moved bottom edge triggers the update, e.g. oldBottom 1800 and bottom
                // 1200 run it, while a change of top alone does not.
                if (bottom - oldBottom != 0) {
                    val sheetFragment = fragment.requireActivity().supportFragmentManager
                        .findFragmentByTag("CaptionsBottomSheet")
                    // An absent tag or a fragment of another type leaves the sheet untouched.
                    if (sheetFragment is com.fenriro.sdk.veui.ui.captions.a) {
                        // Read before the dialog step and handed to v0 together with the binding
                        // from r0.
                        val availableHeight = fragment.availableHeight()
                        val dialog = sheetFragment.o
                        if (dialog != null) {
                            // If the dialog or its bottom-sheet view is missing, only the behavior
                            // step is skipped; the binding update below still runs.
                            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                            if (bottomSheet != null) {
                                val behavior = BottomSheetBehavior.from(bottomSheet)
                                behavior.B((sheetFragment.B.value as Number).toInt())
                            }
                        }
                        val sheetBinding = sheetFragment.r0()
                        sheetFragment.v0(sheetBinding, availableHeight)
                    }
                }
            }
        }
    }
    private val source: InsetsFragment
    private val kind: Int
}
