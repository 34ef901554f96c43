/*
 * Sets up the Android application process for a React Native app: it supplies the native package
 * list that the React host loads, and in onCreate it starts Firebase, deep linking, messaging,
 * native library loading and right-to-left layout. It then creates a process-wide license object
 * once, under a shared lock, and parses that license's JSON into license info. Koin is started
 * with the editor initializer only if that step did not throw; otherwise onCreate logs an error
 * and returns early.
 */
package com.misavia.learning

import adapter.AdapterPackage
import addon.AddonPackage
import android.app.Application
import android.util.Log
import animation.BasicComponent
import appleauth.AppleAuthPackage
import app.analytics.sender.FenriroLicense
import app.analytics.sender.LicenseParser
import binding.BindingPackage
import bridge.BridgePackage
import bundle.BundlePackage
import app.checkbox.CheckBoxPackage
import com.RNFetchBlob.RNFetchBlobPackage
import com.fenriro.sdk.x_license_utils.b_2
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.horcrux.svg.SvgPackage
import com.intercom.reactnative.IntercomModule
import com.intercom.reactnative.IntercomPackage
import com.smartlook.sdk.RNSmartlookPackage
import com.swmansion.reanimated.ReanimatedPackage
import component.ComponentPackage
import connector.ConnectorPackage
import editor.EditorInitializer
import editor.EditorPackage
import engine.EnginePackage
import extension.ExtensionPackage
import feature.FeaturePackage
import integration.IntegrationPackage
import interop.InteropPackage
import io.branch.rnbranch.RNBranchModule
import kit.KitPackage
import layer.LayerPackage
import library.LibraryPackage
import licensing.LicenseInitialized
import logging.LoggerHolder
import react.photoeditor.PhotoEditorPackage
import platform.PlatformPackage
import plugin.PluginPackage
import provider.ProviderPackage
import registry.RegistryPackage
import runtime.RuntimePackage
import service.ServicePackage
import app.share.react.ShareModulePackage
import shell.ShellPackage
import suite.SuitePackage
import support.SupportPackage
import toolkit.ToolkitPackage
import utility.UtilityPackage
import wrapper.WrapperPackage
import org.koin.core.context.startKoin

/**
 * Implements ReactApplication, so React Native gets its host through getReactNativeHost instead of
 * building one itself.
 */
class MainApplication : Application(), ReactApplication {

    /**
     * Built when the application object is constructed, before onCreate runs, and returned as this
     * same instance on every getReactNativeHost call.
     */
    val packageHost: PackageHost = PackageHost(this)
    val licenseToken: String = "YOUR_FENRIRO_LICENSE_TOKEN"

    companion object {
        const val NONE = 0
    }

    class PackageHost(application: Application)
        : ReactNativeHost(application) {
        /**
         * Builds a new list on each call. Several package classes appear twice with different
         * integer arguments, such as CheckBoxPackage(0) and CheckBoxPackage(1), so each pair gives
         * two separate entries, and the host receives them in this order.
         */
        override fun getPackages(): ArrayList<ReactPackage> {
            val list = ArrayList<ReactPackage>(
                listOf(
                    BridgePackage(0),
                    CheckBoxPackage(0),
                    PlatformPackage(),
                    IntercomPackage(),
                    AppleAuthPackage(),
                    RuntimePackage(),
                    ExtensionPackage(),
                    com.reactnativecommunity.blurview.BlurViewPackage(),
                    CheckBoxPackage(1),
                    PluginPackage(),
                    AddonPackage(),
                    ComponentPackage(1),
                    FeaturePackage(),
                    ServicePackage(),
                    com.mkuczera.RNReactNativeHapticFeedbackPackage(1),
                    SupportPackage(),
                    UtilityPackage(1),
                    ToolkitPackage(0),
                    UtilityPackage(0),
                    ComponentPackage(0),
                    BasicComponent(),
                    IntegrationPackage(),
                    AdapterPackage(),
                    BindingPackage(),
                    ConnectorPackage(),
                    ProviderPackage(),
                    RegistryPackage(),
                    KitPackage(),
                    SuitePackage(1),
                    com.mkuczera.RNReactNativeHapticFeedbackPackage(0),
                    com.reactnative.ivpusic.imagepicker.PickerPackage(),
                    BundlePackage(0),
                    ToolkitPackage(1),
                    PhotoEditorPackage(),
                    ReanimatedPackage(),
                    LibraryPackage(),
                    RNFetchBlobPackage(1),
                    com.swmansion.rnscreens.RNScreensPackage(),
                    ShareModulePackage(),
                    WrapperPackage(),
                    SvgPackage(),
                    InteropPackage(),
                    BundlePackage(1),
                    ShellPackage(),
                    LayerPackage(),
                    EnginePackage(),
                    SuitePackage(0),
                    RNFetchBlobPackage(0),
                    RNSmartlookPackage(),
                )
            )
            // Added after the fixed list, so the editor package is always the last entry.
            list.add(EditorPackage())
            return list
        }

        /**
         * The host loads the JavaScript bundle whose entry module is named index.
         */
        override fun getJSMainModuleName(): String = "index"

        override fun configure() {}
    }

    override fun getReactNativeHost(): PackageHost = packageHost

    override fun onCreate() {
        // Firebase is initialized before the FirebaseMessaging.getInstance and
        // FirebaseApp.getInstance calls below, which need the default app to exist.
        FirebaseApp.initializeApp(this)
        super.onCreate()
        RNBranchModule.enableLogging()
        RNBranchModule.getAutoInstance(this)
        // SoLoader must be initialized before React Native loads its native libraries.
        SoLoader.init(this, false)

        I18nUtil.getInstance()
        // Stays true unless creating the license throws; if a license manager already exists, the
        // block below is skipped and this stays true.
        var initialized = true
        // Lets React Native mirror layouts when the device uses a right-to-left locale.
        I18nUtil.getInstance().allowRTL(applicationContext, true)

        IntercomModule.initialize(this, "YOUR_INTERCOM_ANDROID_API_KEY", "YOUR_INTERCOM_APP_ID")

        FirebaseMessaging.getInstance()
        val firebaseApp = FirebaseApp.getInstance()
        firebaseApp.checkNotDeleted()
        // Stores a boolean in the messaging preferences file; apply() writes it asynchronously, so
        // onCreate does not wait on disk.
        firebaseApp.applicationContext.getSharedPreferences(
            "com.google.firebase.messaging",
            MODE_PRIVATE
        ).edit().putBoolean("export_to_big_query", true).apply()

        val token = licenseToken
        // Holding the lock makes the null check and the assignment one step, so the license
        // manager is created at most once per process, even with concurrent callers.
        synchronized(FenriroLicense.lock) {
            if (FenriroLicense.licenseManager == null) {
                val message = "Init license with token"
                Log.d("FenriroLicense", message)
                LoggerHolder.logger?.log("FenriroLicense", message)
                try {
                    // Any exception from here through sendSdkInfo jumps to the catch, which clears
                    // initialized; fields assigned before the failure keep their new values.
                    FenriroLicense.licenseManager = b_2.a(token)
                    FenriroLicense.cachedSdkInfo = token
                    val effectIds = LicenseParser.supportedEffectIds
                    // A null manager or null json gives an empty string, which is then passed to
                    // LicenseParser.parse.
                    val json = FenriroLicense.licenseManager?.json ?: ""
                    FenriroLicense.licenseInfo = LicenseParser.parse(json)
                    // Called only after the manager, the cached token and the parsed license info
                    // have all been assigned.
                    FenriroLicense.sendSdkInfo()
                } catch (error: Exception) {
                    // The failure goes to logcat with the stack trace, and to the shared logger
                    // without it if a logger is set.
                    Log.e("FenriroLicense", "Cannot create license. Please check your token or contact Fenriro support", error)
                    LoggerHolder.logger?.log("FenriroLicense", "Cannot create license. Please check your token or contact Fenriro support")
                    initialized = false
                }
            }
        }

        // Only created when the license could be set up (or already was)
        val initResult = if (initialized) LicenseInitialized() else null

        // Without a license the method returns here, so EditorInitializer is never passed to startKoin.
        // Branch, Intercom, Firebase and the RTL preference above are already set up either way.
        if (initResult == null) {
            Log.e("FenriroVideoEditor",
                "Fenriro Video Editor SDK is not initialized: license token is unknown or incorrect.\nPlease check your license token or contact Fenriro"
            )
            return
        }

        // Reached only when a license is in place; Koin starts last, after all of the SDK setup
        // above.
        startKoin(EditorInitializer(this))
    }

}
