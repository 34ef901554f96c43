package com.misavia.learning

import app.checkbox.CheckBoxPackage
import com.RNAppleAuthentication.AppleAuthenticationAndroidModule
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativecommunity.checkbox.ReactCheckBoxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The packages of the start give JavaScript the checkbox view and the Apple sign-in module. */
@RunWith(RobolectricTestRunner::class)
class NativeModulesTest {

    @Test
    fun checkBoxKindOneGivesTheViewManagerAndAppleSignInIsRegistered() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        val context = manager.currentReactContext as ReactApplicationContext

        // Both kinds of CheckBoxPackage are listed; only kind 1 gives a view manager.
        assertEquals(1, manager.getOrCreateViewManagers(context).count { it is ReactCheckBoxManager })
        assertTrue(CheckBoxPackage(0).createViewManagers(context).isEmpty())
        assertTrue(CheckBoxPackage(1).createViewManagers(context).single() is ReactCheckBoxManager)

        assertTrue(context.getNativeModule("RNAppleAuthModuleAndroid") is AppleAuthenticationAndroidModule)
    }
}
