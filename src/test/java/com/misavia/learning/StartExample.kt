package com.misavia.learning

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
    }
}
