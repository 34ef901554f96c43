package ly.img.android.pesdk.ui.widgets

/**
 * What a popup tells when it closes: onClose gets true when the user closed it.
 */
class ProgressCallback(@JvmField var onClose: ((Boolean) -> Unit)? = null)
