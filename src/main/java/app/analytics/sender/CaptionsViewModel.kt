package app.analytics.sender

import android.os.Build

/**
 * Builds the SDK info that FenriroLicense sends with the "init" event of a video editor license.
 * The name is the one FenriroLicense calls it by.
 */
internal object CaptionsViewModel {
    /**
     * The OS and SDK versions, the keys of the photo-editor-only "init_pe" event too.
     */
    fun buildEditorSdkInfo(): Map<String, String> = mapOf(
        "os_version" to Build.VERSION.RELEASE,
        "sdk_version" to "1.2.9"
    )
}
