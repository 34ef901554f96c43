/*
 * Checks what MainApplication leaves behind after Robolectric creates it from the manifest. It
 * covers the licence state, the absence of Koin, an error logged under "FenriroVideoEditor", a
 * Firebase messaging preference, and the count, order and kinds of the React Native packages.
 */
package com.misavia.learning

import android.util.Log
import app.analytics.sender.FenriroLicense
import app.checkbox.CheckBoxPackage
import bridge.BridgePackage
import com.smartlook.sdk.RNSmartlookPackage
import editor.EditorPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun startsWithTheLicenceRefusedAndListsThePackagesInOrder() {
        // The cast holds because Robolectric instantiates the application class declared in the
        // manifest.
        val app = RuntimeEnvironment.getApplication() as MainApplication

        // The licence utility refuses the token, so no manager is kept and the editor's Koin
        // setup is skipped, as the log says.
        assertNull(FenriroLicense.licenseManager)
        assertFalse(FenriroLicense.isLicenseValid())
        // A null global context means startKoin was never called.
        assertNull(GlobalContext.getOrNull())
        assertTrue(ShadowLog.getLogsForTag("FenriroVideoEditor").any {
            it.type == Log.ERROR && it.msg.contains("is not initialized")
        })
        // Firebase messaging is set up either way.
        assertTrue(app.getSharedPreferences("com.google.firebase.messaging", 0)
            .getBoolean("export_to_big_query", false))

        val packages = app.reactNativeHost.reactInstanceManager.packages
        // The list must hold exactly 50 packages. CheckBoxPackage appears twice, with kind 0 at
        // index 1 and kind 1 at index 8, and EditorPackage comes last.
        assertEquals(50, packages.size)
        assertEquals(0, (packages[0] as BridgePackage).kind)
        assertEquals(0, (packages[1] as CheckBoxPackage).kind)
        assertEquals(1, (packages[8] as CheckBoxPackage).kind)
        assertTrue(packages[48] is RNSmartlookPackage)
        assertTrue(packages.last() is EditorPackage)
    }
}
