package ly.img.android.pesdk.ui.widgets

/**
 * What a confirm popup tells when it closes: true for its confirm button, false for cancel.
 */
class CloseConfirmListener(@JvmField val onAnswer: (Boolean) -> Unit)
