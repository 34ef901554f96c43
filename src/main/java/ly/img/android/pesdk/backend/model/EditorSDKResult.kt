package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import app.state.events.SettingsList
import editor.EditorType

/**
 * What an editor hands back to its caller, carried in the result intent: how it ended, which
 * editor it was, the source and result URIs and the settings it ended with.
 */
class EditorSDKResult(val intent: Intent) {

    enum class Status { CANCELED, DONE_WITHOUT_EXPORT, EXPORT_DONE }

    val status: Status
        get() = Status.valueOf(intent.getStringExtra(STATUS) ?: Status.CANCELED.name)

    val sourceUri: Uri?
        get() = intent.getParcelableExtra(SOURCE_URI)

    val resultUri: Uri?
        get() = intent.getParcelableExtra(RESULT_URI)

    /** Builds the result intent of one editor run. */
    class Builder(val status: Status) {
        val intent: Intent = Intent().putExtra(STATUS, status.name)

        fun setProduct(product: EditorType) {
            intent.putExtra(PRODUCT, product.name)
        }

        fun setSourceUri(uri: Uri?) {
            intent.putExtra(SOURCE_URI, uri)
        }

        fun setResultUri(uri: Uri?) {
            intent.putExtra(RESULT_URI, uri)
        }

        fun setSettingsList(settingsList: SettingsList) {
            intent.putExtra(SETTINGS_LIST, settingsList)
        }
    }

    companion object {
        const val STATUS = "EditorSDKResult.STATUS"
        const val PRODUCT = "EditorSDKResult.PRODUCT"
        const val SOURCE_URI = "EditorSDKResult.SOURCE_URI"
        const val RESULT_URI = "EditorSDKResult.RESULT_URI"
        const val SETTINGS_LIST = "EditorSDKResult.SETTINGS_LIST"
    }
}
