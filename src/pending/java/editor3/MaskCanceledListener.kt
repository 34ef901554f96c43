/*
 * When a mask is canceled, passes its name to b's applyMask under the tag mask_canceled.
 */
package editor3

import app.effects3.UriMaskEffect

class MaskCanceledListener(
    private val viewModel: EditorViewModel
) : (UriMaskEffect) -> Unit {

    override fun invoke(it: UriMaskEffect) {

        viewModel.b.applyMask(
            tag = "mask_canceled",
            value = it.name
        )

    }

}
