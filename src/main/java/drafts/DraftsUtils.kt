package drafts

import app.background.DraftSaveOption

object DraftsUtils {
    /** Drafts are on for every save option but DISABLED. */
    fun isEnabled(mode: DraftSaveOption) = mode != DraftSaveOption.DISABLED
}
