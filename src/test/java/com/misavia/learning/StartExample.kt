package com.misavia.learning

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.core.content.FileProvider
import cl.json.RNShareModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import ly.img.android.pesdk.awaitSourceInfo
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.react_native.pesdk.RNPhotoEditorSDKModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's example: Robolectric starts MainApplication from the manifest, then this does the
 * JavaScript side's part. Through the application's PackageHost it makes the React Native instance,
 * which creates each package and its native modules, and lists the packages in the host's order
 * and the modules they gave.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        val context = manager.currentReactContext!!
        println("React Native packages, in the host's order:")
        manager.packages.forEachIndexed { i, reactPackage -> println("%2d %s".format(i + 1, reactPackage.javaClass.name)) }
        println("Their native modules, which JavaScript reaches by name:")
        context.nativeModules.forEach { println("   ${it.name}  (${it.javaClass.name})") }
        println("JS looks up RNPhotoEditorSDK: " + context.getNativeModule("RNPhotoEditorSDK")?.javaClass?.name)

        // JS: RNPhotoEditorSDK.present(image, {export: {image: {format: "image/png"}}}) from the
        // app's screen; the editor opens on the image with the configuration applied, and closing
        // it (back at its main menu, with nothing changed) settles the promise.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(screen)
        val configuration = Arguments.createMap().apply {
            putMap("export", Arguments.createMap().apply {
                putMap("image", Arguments.createMap().apply { putString("format", "image/png") })
            })
        }
        (context.getNativeModule("RNPhotoEditorSDK") as RNPhotoEditorSDKModule).present("file:///photo.jpg", configuration, PromiseImpl(
            { println("RNPhotoEditorSDK.present resolved: " + it[0]) }, { println("RNPhotoEditorSDK.present rejected: " + it[1]) }))
        val opened = shadowOf(screen).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, opened.intent).setup().get()
        awaitSourceInfo()
        println("The photo editor opened on " + editor.getStateHandler().getStateModel(LoadSettings::class.java).source +
            ", exporting " + editor.getStateHandler().getStateModel(PhotoEditorSaveSettings::class.java).exportFormat)
        editor.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        context.onActivityResult(screen, opened.requestCode, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        // JS: RNShare.open({url, type, filename, title}). Robolectric gives this run new folders,
        // while FileProvider keeps those of an earlier test of the same process: forget them.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        val share = Arguments.createMap().apply {
            putString("url", "data:text/plain;base64," + Base64.encodeToString("Hello".toByteArray(), Base64.NO_WRAP))
            putString("type", "text/plain")
            putString("filename", "greeting")
            putString("title", "Share the greeting")
        }
        (context.getNativeModule("RNShare") as RNShareModule).open(share, PromiseImpl(
            { println("RNShare.open resolved: " + it[0]) }, { println("RNShare.open rejected: " + it[0]) }))
        val chooser = shadowOf(app).nextStartedActivity
        println("The share sheet was asked for: " + chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            ?.let { "${it.type} ${it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)}" })

        // JS: the ActivityStarter module's methods, while the licence is refused. A method that
        // throws reaches the bridge's exception handler; here it is printed.
        val starter = context.getNativeModule("ActivityStarter") as ActivityStarterModule
        fun js(call: String, method: (PromiseImpl) -> Unit) = try {
            method(PromiseImpl({ println("$call resolved: " + it[0]) }, { println("$call rejected: " + it[0]) }))
        } catch (e: Throwable) {
            println("$call threw: " + (e.cause ?: e))
        }
        js("ActivityStarter.initCaptcha(siteKey)") { starter.initCaptcha("site-key", it) }
        js("ActivityStarter.getCaptchaToken(\"LOGIN\")") { starter.getCaptchaToken("LOGIN", it) }
        js("ActivityStarter.getDrafts()") { starter.getDrafts(it) }
        js("ActivityStarter.openVideoEditor(\"camera\", [], \"video\")") {
            starter.openVideoEditor("camera", Arguments.createArray(), "video", it)
        }
        js("ActivityStarter.openVideoEditorWithDraft(sequenceId, \"video\")") { starter.openVideoEditorWithDraft("1", "video", it) }
        starter.setMusicTrackForVideo("file:///track.mp3", "Track")
        starter.closeMusicLib()
        println("ActivityStarter.setMusicTrackForVideo and closeMusicLib returned: no music library screen is open")
    }
}
