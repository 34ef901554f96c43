/*
 * Shows a popup anchored under the given view offering two pixelation shapes, circle and square,
 * each wired to its own editor action. The popup is stored on the editor before it is displayed,
 * and an effects dismiss listener is then attached through that stored reference.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.view.View
import app.editor.callbacks2.BlurShapeAction
import app.editor.callbacks2.BlurShapeLambda
import app.editor.callbacks2.EffectsDismissListener
import app.captions2.PopupWindowFactory
import com.misavia.learning.R

class EditorShowPixelationPopupLambda(private val editor: EditorV2Fragment, private val anchorView:
        View) : Function0<Unit> {
    public override operator fun invoke() {
        val popupWindow = PopupWindowFactory.createPopupWindow(editor.getResources(),
            editor.requireActivity()
                .getLayoutInflater(), R.string.add_pixelation_cirlce,
            R.drawable.ic_v2_pixelation_circle_add, R.string.add_pixelation_square,
            R.drawable.ic_v2_pixelation_square_add, BlurShapeAction(editor),
            BlurShapeLambda(editor))
        editor.popupWindow = popupWindow
        popupWindow.showAsDropDown(anchorView)
        editor.popupWindow?.setOnDismissListener(EffectsDismissListener(editor))
    }
}
