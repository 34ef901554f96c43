package com.misavia

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import ao.d0_2
import ao.i0_2
import ao.u_2
import ao.z_2
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.soloader.SoLoader

class MusicLibReactActivity: AppCompatActivity(), lo.b_2 {
  companion object {
    @JvmField
    val defaultFlags = 0
  }

  lateinit var reactRootView: i0_2
  lateinit var reactInstanceManager: u_2

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    val context = this.reactInstanceManager.d()
    context?.onActivityResult(
        /* activity = */ this,
        /* requestCode = */ requestCode,
        /* resultCode = */ resultCode,
        /* data = */ data
    )
  }

  override fun onBackPressed() {
    reactInstanceManager.i()
    super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Registered here and cleared in onDestroy.
    SharedData.SharedDataHolder.getInstance().musicLibReactActivity = this
    SoLoader.g(this)
    this.reactRootView = i0_2(this)

    val reactPackages = listOf<d0_2>(
        uo.a_2(),
        gz.a_2(),
        ey.a_2(),
        fy.a_2(),
        com.horcrux.svg.SvgPackage(),
        dn.a_2(0),
        zg.a_2(),
    )

    val builder: z_2 = z_2()
    builder.m = gn.a_2()
    builder.e = application
    builder.j = this

    builder.b = "assets://" + "musicLib.index.android.bundle"

    builder.c = null
    builder.d = "index"
    builder.a.addAll(reactPackages)

    builder.f = false
    // The manager starts in the RESUMED state.
    builder.i = com.facebook.react.common.LifecycleState.RESUMED


    this.reactInstanceManager = builder.a()

    this.reactRootView.m(this.reactInstanceManager, "MusicLibReactNativeApp", null)

    setContentView(this.reactRootView);
  }

  override fun onDestroy() {
    super.onDestroy()
    SharedData.SharedDataHolder.getInstance().musicLibReactActivity = null
    reactInstanceManager.j(this)
    reactRootView.n()
  }

  override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {

    if (keyCode == KeyEvent.KEYCODE_MENU) {
      // Throws unless called on the UI thread.
      UiThreadUtil.assertOnUiThread()
      reactInstanceManager.j.A()

      // The menu key is consumed and never reaches super.
      return true
    }
    return super.onKeyUp(keyCode, event)
  }

  override fun onPause() {
    super.onPause()
    reactInstanceManager.k(this)
  }

  override fun onResume() {
    super.onResume()
    reactInstanceManager.l(this, this)
  }

  /**
   * Calls super directly, skipping the override above and its reactInstanceManager.i() call.
   */
  override fun b() {
    super.onBackPressed()
  }
}
