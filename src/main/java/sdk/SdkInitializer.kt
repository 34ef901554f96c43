package sdk

import core.AppContext

/**
 * The photo editor's process-wide setup, run each time PhotoEditorPackage creates its module, after
 * the application context is put in AppContext. The photo editor's parts that need setup join here
 * as they come into the build; until then it checks that the context is there.
 */
object SdkInitializer {
    @JvmStatic
    fun initialize() {
        check(AppContext.initialized) { "The photo editor needs the application context first" }
    }
}
