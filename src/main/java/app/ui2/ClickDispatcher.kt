package app.ui2

import android.view.View

/**
 * Type 0 expects target to be an InfoAlertDialogFragment. Any other type expects a StickerAdapter,
 * or the cast throws.
 */
class ClickDispatcher(val target: Any, val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                with(target as InfoAlertDialogFragment) {
                    onConfirm()
                    dismiss()
                }
            }
            // The other type, the sticker list's click, waits in ClickDispatcher.2.kt until
            // StickerAdapter is built.
            else -> Unit
        }
    }
}
