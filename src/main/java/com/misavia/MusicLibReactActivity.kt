/*
 * Hosts a React Native screen run from a bundled asset with the Hermes engine. onCreate registers
 * the activity in the SharedData singleton, builds a ReactInstanceManager with the package list,
 * starts the "MusicLibReactNativeApp" component in a ReactRootView and shows that view. The
 * lifecycle callbacks then forward pause, resume, destroy, activity results and back presses to
 * the manager. When the JavaScript side does not take a back press, the manager calls
 * invokeDefaultOnBackPressed.
 */
package com.misavia

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManagerBuilder
import com.facebook.react.ReactPackage
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader

class MusicLibReactActivity: AppCompatActivity(), DefaultHardwareBackBtnHandler {
  companion object {
    @JvmField
    val defaultFlags = 0
  }

  lateinit var reactRootView: ReactRootView
  lateinit var reactInstanceManager: ReactInstanceManager

  /**
   * The React context is null until the manager has created it; a result arriving before then
   * reaches only the superclass.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    val context = this.reactInstanceManager.currentReactContext
    context?.onActivityResult(
        /* activity = */ this,
        /* requestCode = */ requestCode,
        /* resultCode = */ resultCode,
        /* data = */ data
    )
  }

  override fun onBackPressed() {
    reactInstanceManager.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Stays set until onDestroy clears it, so other code can reach the running activity through
    // the singleton.
    SharedData.SharedDataHolder.getInstance().musicLibReactActivity = this
    SoLoader.init(this, false)
    this.reactRootView = ReactRootView(this)

    val reactPackages = listOf<ReactPackage>(
        uo.a_2(),
        gz.a_2(),
        ey.a_2(),
        fy.a_2(),
        com.horcrux.svg.SvgPackage(),
        dn.a_2(0),
        zg.a_2(),
    )

    val builder: ReactInstanceManagerBuilder = ReactInstanceManager.builder()
    builder.setJavaScriptExecutorFactory(HermesExecutorFactory())
    builder.setApplication(application)
    builder.setCurrentActivity(this)

    builder.setBundleAssetName("musicLib.index.android.bundle")

    builder.setJSMainModulePath("index")
    builder.addPackages(reactPackages)

    // With developer support off, the JavaScript is loaded from the named asset rather than from a
    // development server.
    builder.setUseDeveloperSupport(false)
    // The manager starts as resumed because it is built inside onCreate, before the first
    // onHostResume call.
    builder.setInitialLifecycleState(com.facebook.react.common.LifecycleState.RESUMED)


    this.reactInstanceManager = builder.build()

    this.reactRootView.startReactApplication(this.reactInstanceManager, "MusicLibReactNativeApp", null)

    setContentView(this.reactRootView);
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cleared first so the process-wide singleton does not keep holding a destroyed activity.
    SharedData.SharedDataHolder.getInstance().musicLibReactActivity = null
    reactInstanceManager.onHostDestroy(this)
    reactRootView.unmountReactApplication()
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {

    // The menu key is consumed here and returns true, so the superclass never sees it.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      UiThreadUtil.assertOnUiThread()
      reactInstanceManager.devSupportManager.showDevOptionsDialog()

      return true
    }
    return super.onKeyUp(keyCode, event)
  }

  override fun onPause() {
    super.onPause()
    reactInstanceManager.onHostPause(this)
  }

  override fun onResume() {
    super.onResume()
    reactInstanceManager.onHostResume(this, this)
  }

  /**
   * Calls super directly, skipping the override above and its reactInstanceManager.onBackPressed() call.
   */
  override fun invokeDefaultOnBackPressed() {
    super.onBackPressed()
  }
}
