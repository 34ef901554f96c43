package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The video library's state while the editor runs: the category that was chosen last, so that the
 * library opens on it again.
 */
class UiStateVideoLibrary : ImglyState() {
    /** The category's place in the category list; -1 before one is chosen. */
    var selectedCategoryItemPosition = -1
}
