/*
 * Holds the name of the current panel, null until set, plus two static constants built from class
 * objects.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class UiState : ImglyState() {
    /**
     * The panel that is currently shown.
     */
    @JvmField
    var currentPanel: String? = null

    companion object {
        @JvmField
        val BLOCK_TYPE = i70.a_2<r70.b_2>(r70.b_2::class.java)

        @JvmField
        val ACTION_TYPE = i70.a_2<r70.a_2>(r70.a_2::class.java)
    }
}
