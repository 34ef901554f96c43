// The rest of app.player.LicenseResultAdapter (src/main/java/app/player/LicenseResultAdapter.kt):
// the licence-holder getter that R8 merged into the playback action; LicenseCallback and
// LicenseHolder stand nowhere in the project.
package app.player

import app.license.LicenseCallback
import app.license.holder.LicenseHolder

/**
 * The delegate is cast to LicenseHolder in getLicense and to a function in onResult; a delegate of
 * the other kind throws ClassCastException.
 */
internal class LicenseResultAdapter(@JvmField val delegate: Any) : LicenseCallback {

    override fun getLicense(): Any? {
        return (delegate as LicenseHolder).license
    }
}
