package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.misavia.learning.R
import cropaspect.CropAspect
import editorconfig.EditorType
import editorconfig.Feature
import app.editor.ui.EditorActivity2
import app.editor.ui.ExportUriHandler
import app.editor.ui.MenuCompositionAction
import app.editor.ui.SaveOnPermissionAction
import app.editor.ui.ShowStoragePermissionAction
import app.editor.ui.ToolRefreshCallbackAlt
import app.editor.callbacks.ExportRenderTask
import app.editor.callbacks.SaveCallbackAdapter
import app.editor.callbacks.SaveUriCallback
import exportservice.BroadcastConfig
import gallery.ContentQueryHelper
import geometry.PooledRect
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.r
import ly.img.android.pesdk.ui.widgets.s_2
import ly.img.android.pesdk.ui.widgets.u_2
import ly.img.android.pesdk.ui.widgets.v_2
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.n1_2
import ly.img.android.pesdk.utils.q0_2
import permission.PermissionDispatcher
import ui.state.OutputMode
import ui.state.OutputType
import typedvalues.TypedValues

/**
 * Main activity of the editor UI.
 */
open class EditorActivity : EditorActivity2() {

  companion object {

    const val DEFAULT_REQUEST_CODE = 0

    /**
     * Returns false and shows a hint if the composition is shorter than the minimal video length.
     */
    @JvmStatic
    fun validateComposition(editorActivity: EditorActivity): Boolean {
      if ((editorActivity.stateHandler[LoadState::class].k == 4)) {
        val trimSettings = editorActivity.stateHandler[TrimSettings::class]
        if ((trimSettings.K() < trimSettings.G())) {
          // When the too-short-video dialog was shown, this returns false without stacking a
          // second dialog.
          if (editorActivity.checkVideoTooShort()) return false
          val dialog = s_2(editorActivity)
          val action = MenuCompositionAction(editorActivity)
          dialog.d = r(action)
          dialog.a(editorActivity.rootView,
              editorActivity.getString(R.string.pesdk_editor_title_compositionTooShort),
              editorActivity.getString(R.string.pesdk_editor_text_compositionTooShort,
                  q0_2.a(trimSettings.G(), TimeUnit.NANOSECONDS)),
              editorActivity.getString(R.string.pesdk_editor_compositionToShort_ok),
              editorActivity.getString(R.string.pesdk_editor_compositionToShort_cancel)
          )
          return false
        }
      }
      return true
    }

    @JvmStatic
    fun startExport(
        editorActivity: EditorActivity,
        editorSaveState: EditorSaveState,
        withServices: Boolean
    ) {
      val stateHandler = editorActivity.stateHandler
      val broadcastName = editorActivity.broadcastName
      val broadcastPermission = editorActivity.broadcastPermission
      if (BroadcastConfig.enabled) {
        val intent = Intent(editorActivity, BroadcastConfig.serviceClass)
        val instanceId = stateHandler.h

        // A missing id is sent as -1 so the extra is always an Int.
        intent.putExtra("STATE_HANDLER_ID", instanceId ?: -1)
        intent.putExtra("BROADCAST_ACTION", broadcastName)
        intent.putExtra("BROADCAST_PERMISSION", broadcastPermission)
        // From Android O on, a service started from the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          editorActivity.startForegroundService(intent)
        } else {
          editorActivity.startService(intent)
        }
      }


      if (withServices) {
        val progressState = editorActivity.stateHandler[ProgressState::class]
        // The compare-and-set makes EXPORT_START fire only once while an export is running.
        // FinishExportTask clears the flag the same way, so a repeated call here does not send a
        // second start event.
        if (progressState.i.compareAndSet(false, true)) {
          progressState.e("ProgressState.EXPORT_START", false)
        }

        val saveCallback = SaveCallbackAdapter(ExportUriHandler(editorActivity))

        // Set before the start event. StartExportTask checks this flag and returns with "Still in
        // export", so a second export cannot begin while this one runs.
        editorSaveState.i = true
        editorSaveState.e("EditorSaveState.EXPORT_START", false)

        val showState = editorSaveState.getStateModel(EditorShowState::class.java)
        val editorView = showState.y.get()
        // With a live editor view, the save callback is attached to the state and the view is
        // allowed to render in the background. Without one, the counter on glSupervisorInstance is
        // raised and a separate ExportRenderTask is queued.
        if (editorView != null) {
          editorSaveState.m = saveCallback
          editorView.allowBackgroundRender = true
        } else {
          editorSaveState.m = null
          ThreadUtils.glSupervisorInstance.h.getAndIncrement()
          val renderTask = ExportRenderTask(editorSaveState, editorActivity, saveCallback)
          ThreadUtils.d_2.a().k(renderTask)
        }
      }
    }
  }


  val layoutId = R.layout.imgly_activity_photo_editor

  lateinit var rootView: View

  lateinit var menuState: UiStateMenu


  final override fun onBackPressed() {
    var handled = false
    // Close a dialog or popup if one is currently shown
    val dialog = (rootView as ViewGroup).findViewById<View>(R.id.confirmCancelDialogId) as? s_2
    // When a confirm dialog is open, back only triggers its e listener and does not leave the
    // current tool.
    if (dialog != null) {
      dialog.e.onClick(dialog)
      handled = true
    }
    // If we come from a tool check if this is the initial tool.
    // If not then close this tool and go back to the tools menu instead of editor's exit
    if (!handled) {
      val id = menuState.v().id
      if (id != menuState.y()) {
        // A tool that is not cancelable is accepted on back instead of cancelled.
        if (menuState.x().isCancelable)
          menuState.e("UiStateMenu.CANCEL_CLICKED", false)
        else
          menuState.e("UiStateMenu.ACCEPT_CLICKED", false)
      } else {
        menuState.D()
      }
    }
  }

  final override fun onCreate(savedInstanceState: Bundle?) {
    // The state handler must exist before applyScreenOrientation and the theme lookup read from
    // it.
    initStateHandler(savedInstanceState)

    applyScreenOrientation()
    super.onCreate(savedInstanceState)
    setTheme(stateHandler[UiConfigTheme::class].E())
    stateHandler[LayerListSettings::class].J()

    setContentView(layoutId)
    // Falls back to the window's decor view if the layout has no rootView.
    rootView = findViewById<View>(R.id.rootView) ?: window.decorView
    menuState = stateHandler[UiStateMenu::class]
    stateHandler.n(this)

    // A null non-configuration instance means a fresh start rather than a configuration change, so
    // IS_READY is sent only on first creation.
    if (lastCustomNonConfigurationInstance == null) {
      val editorShowState = stateHandler[EditorShowState::class]
      editorShowState.n = true
      editorShowState.e("EditorShowState.IS_READY", false)
    }

  }

  final override fun onDestroy() {
    stateHandler.t(this)
    super.onDestroy()
  }

  final override fun onPause() {
    super.onPause()
    try {
      // Both errors are swallowed, including a missing class, so the lifecycle call always
      // completes.
      stateHandler[SmartStickerConfig::class].v.value?.pause()
    } catch (ignored: NoClassDefFoundError) {
    } catch (ignored: Exception) {
    }

    // Paired with the increment in onResume, so the counter tracks resumed editor activities.
    RoxSaveOperation.instancedForceLowPriority.decrementAndGet()
  }

  final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionDispatcher.dispatch(requestCode, permissions, grantResults)
  }

  final override fun onResume() {
    super.onResume()
    RoxSaveOperation.instancedForceLowPriority.incrementAndGet()
    try {
      stateHandler[SmartStickerConfig::class].v.value?.resume()
    } catch (ignored: NoClassDefFoundError) {
    } catch (ignored: Exception) {
    }

  }

  fun sendResult(result: EditorSDKResult.a_2) {
    val broadcastName = broadcastName
    val intent = result.b
    // A broadcast takes precedence over setResult. Result kinds other than ordinals 0, 2 and 4 set
    // no activity result.
    when {
      broadcastName != null -> {
        intent.action = broadcastName
        sendBroadcast(intent, broadcastPermission)
      }
      result.a.ordinal == 0 -> setResult(Activity.RESULT_CANCELED, intent)
      result.a.ordinal == 2 || result.a.ordinal == 4 -> setResult(Activity.RESULT_OK, intent)
    }
  }

  var menuIndex: Int = 0

  // Tools that are opened one after another by showNextMenuItem
  val menuItems = lazy {
    val list = ArrayList<String>()
    try {
      if (stateHandler.l(Feature.TRIM)) {
        val toolResolver = lazy(b_2(this))
        val trimSettings = stateHandler[TrimSettings::class]
        if (trimSettings.u.g(trimSettings, TrimSettings.B[0]) as TrimSettings.a_2 == TrimSettings.a_2.ALWAYS) {
          toolResolver.value?.let { list.add(it) }
        } else if (trimSettings.u.g(trimSettings, TrimSettings.B[0]) as TrimSettings.a_2 == TrimSettings.a_2.IF_NEEDED) {
          // With IF_NEEDED, trim is added only when the video's v() exceeds the trim settings'
          // F().
          toolResolver.value?.takeIf { stateHandler[VideoState::class].v() > trimSettings.F() }?.let { list.add(it) }
        }
      }
    } catch (ignore: NoClassDefFoundError) {
    }

    try {
      if (stateHandler.l(Feature.TRANSFORM)) {
        val aspectMode = stateHandler[UiConfigAspect::class].q
        if (aspectMode == 3) {
          list.add(UiConfigMainMenu.C)
        } else if (aspectMode == 2) {
          val transformSettings = stateHandler.i(TransformSettings::class.java)
          val outputInfo = transformSettings.B.g(transformSettings, TransformSettings.y0[1]) as CropAspect?
              ?: transformSettings.T()
          val trRect = PooledRect.obtain()
          transformSettings.Y(trRect, transformSettings.f0(), false)
          val currentRatio = (trRect.width() / trRect.height())
          trRect.recycle()
          // For example, an aspect ratio of 1.78 against a current crop of 1.5 gives 0.28. That is
          // above 0.01, so the transform tool is added unless the aspect is locked.
          val deviance = abs(outputInfo.ratio.toFloat() - currentRatio)
          if (!outputInfo.isLocked && deviance > 0.01) {
            list.add(UiConfigMainMenu.C)
          }
        }
      }
    } catch (ignore: NoClassDefFoundError) {
    }

    val mainMenu = stateHandler[UiConfigMainMenu::class]
    (mainMenu.u.g(mainMenu, UiConfigMainMenu.B[0]) as String?)?.let { list.add(it) }
    list
  }

  /**
   * System.identityHashCode(null) is 0, so the task name is always "0startExport".
   */
  val exportTask = StartExportTask(System.identityHashCode(null).toString() + "startExport", this)


  fun showNextMenuItem() {
    if (stateHandler[UiConfigMainMenu::class].G()) return

    val menuItems = menuItems.value
    // menuIndex advances only when an item exists. Calls past the end of the list do nothing.
    menuItems.getOrNull(menuIndex)?.let { menuItemString ->
      menuState.F(menuItemString)
      menuIndex++
    }
  }

  fun cancelEditing() {
    val stateHandler = stateHandler
    val loadOptions = stateHandler[LoadSettings::class]
    val resultBuilder = EditorSDKResult.a_2(EditorSDKResult.d_2.CANCELED)

    val product = stateHandler.product
    val result = resultBuilder.c
    TypedValues.put(result.a, result.b.d, EditorType::class, product)
    resultBuilder.b(loadOptions.E())
    resultBuilder.a(stateHandler.g())

    // The l flag is set before the tokens are released, so a second cancel skips the release. The
    // release only happens once the j counter drops to zero or below.
    if (!stateHandler.l && stateHandler.j.decrementAndGet() <= 0) {
      stateHandler.l = true
      val stateHandlerTokens = stateHandler.i
      n1_2.e(stateHandlerTokens)
      stateHandlerTokens.clear()
    }

    sendResult(resultBuilder)
    finish()
  }

  class SaveResultTask(
      saveTaskName: String,
      val exportDone: Boolean,
      val activity: EditorActivity,
      val resultUri: Uri?,
      val fileUri: Uri?) : ThreadUtils.WorkerTask(saveTaskName) {
    override fun run() {
      val builder = EditorSDKResult.a_2(
          if (exportDone) EditorSDKResult.d_2.EXPORT_DONE
          else EditorSDKResult.d_2.DONE_WITHOUT_EXPORT
      )

      builder.a(activity.stateHandler.g())
      builder.b(resultUri)

      val result = builder.c
      fileUri?.let {
        TypedValues.put(result.a, result.d.d, Uri::class, it)
      }

      // r is set before FinishExportTask is handed off, so it is in place when the result is sent.
      activity.stateHandler[EditorShowState::class].r = true
      ThreadUtils.d_2.d(FinishExportTask(activity, builder))
    }
  }

  class StartExportTask(
      taskName: String, val activity: EditorActivity) : ThreadUtils.WorkerTask(taskName) {

    override fun run() {
      val stateHandler = activity.stateHandler
      val savedState = stateHandler[EditorSaveState::class]
      if (savedState.i) {
        Log.e("IMGLY", "Still in export")
        return
      }

      // Shared with the save action, which reads it later
      val isOneTimeUseSave = Ref.BooleanRef()
      val states = stateHandler[EditorSaveState::class]
      if (activity.broadcastName == null) {
        val saveSettings = stateHandler[SaveSettings::class]

        // The ordinals of OutputMode decide the value: 0 is always true, 2 always false, and 1
        // depends on states.w(false).
        isOneTimeUseSave.element = when ((saveSettings.x.g(saveSettings, SaveSettings.B[3]) as OutputMode).ordinal) {
          0 -> true
          1 -> states.w(false)
          2 -> false
          else -> throw NoWhenBranchMatchedException()
        }

        // With no broadcast and no one-time save, the load source is returned as both URIs with
        // exportDone false, and the return below skips the export.
        if (!isOneTimeUseSave.element) {
          val source = stateHandler[LoadSettings::class].E()
          activity.saveResult(source, source, false)
        }
      }


      if (activity.broadcastName == null && !isOneTimeUseSave.element) {
        return
      }

      val servicesTask = ShowStoragePermissionAction(activity)

      val saveOperation = SaveOnPermissionAction(activity, states, isOneTimeUseSave)

      // Cleared so URIs left over from an earlier export are not reused.
      states.j = null
      states.k = null
      val saveSettings = states.j(SaveSettings::class)

      when ((saveSettings.z.g(saveSettings, SaveSettings.B[5]) as OutputType).ordinal) {
        0 -> {
          val format = states.v().extension

          try {
            // The export format's extension is used as the temp file suffix. If the file cannot be
            // created, the save action is not run.
            states.j = Uri.fromFile(File.createTempFile("imgly_", format))
            saveOperation.invoke()
          } catch (e: IOException) {
            e.printStackTrace()
          }
        }
        1 -> {
          states.j = saveSettings.w.g(saveSettings, SaveSettings.B[2]) as Uri?
          saveOperation.invoke()
        }
        2 -> {
          val exportFormat = states.v()
          // An unset folder becomes the empty string, and an unset name becomes the current time
          // in milliseconds.
          val outputFolder = saveSettings.u.g(saveSettings, SaveSettings.B[0]) as String? ?: ""
          val outputName = saveSettings.v.g(saveSettings, SaveSettings.B[1]) as String?
              ?: System.currentTimeMillis().toString()
          ContentQueryHelper.saveToFile(
              activity,
              outputFolder,
              SaveSettings.D(outputName),
              SaveUriCallback(states, servicesTask, saveOperation),
              exportFormat
          )
        }
      }
    }
  }

  class FinishExportTask(private val activity: EditorActivity, private val result: EditorSDKResult.a_2) : Function0<Unit> {
    override fun invoke() {
      val progressState = activity.stateHandler[ProgressState::class]
      // The lock and the compare-and-set together make EXPORT_FINISH and k.b() run at most once
      // per export.
      synchronized(progressState) {
        if (progressState.i.compareAndSet(true, false)) {
          progressState.e("ProgressState.EXPORT_FINISH", false)
          progressState.k.b()
        }
      }
      activity.sendResult(result)
      activity.finish()
    }
  }

  fun saveResult(bundleResultUri: Uri?, slotFileUri: Uri?, exportDone: Boolean) {
    val name = System.identityHashCode(null).toString() + "OnResultSaving"
    SaveResultTask(name, exportDone, this, bundleResultUri, slotFileUri).b()
  }

  fun applyScreenOrientation() {
    val config = stateHandler[UIConfigScreenOrientation::class]
    val orientationMode = config.u.g(config, UIConfigScreenOrientation.w[0]) as UIConfigScreenOrientation.a_2

    // This runs only while no manifest orientation is stored. The activity's current
    // requestedOrientation is captured first. If it is set (not -1) and the mode is not MANIFEST,
    // it must equal the mode's value, or creation fails.
    if (config.E() == null) {
      config.v.h(config, UIConfigScreenOrientation.w[1], requestedOrientation)
      val manifestValue = config.E()
      if ((manifestValue == null || manifestValue != -1)
          && orientationMode != UIConfigScreenOrientation.a_2.MANIFEST
      ) {
        if (manifestValue == null || orientationMode.d != manifestValue)
          throw RuntimeException(
              "You have specified an orientation in the manifest, that differs the value in the settings. "
                  + "Please remove the orientation from the manifest"
          )
      }
    }

    val requestedOrientation = when (orientationMode) {
      // MANIFEST falls back to the activity's current orientation when no value was stored.
      UIConfigScreenOrientation.a_2.MANIFEST -> config.E() ?: this@EditorActivity.requestedOrientation
      else -> orientationMode.d
    }

    if (requestedOrientation != this.requestedOrientation) {
      this.requestedOrientation = requestedOrientation
    }
  }

  /**
   * Returns true only when the too-short dialog was shown. Adding videos counts as disabled when
   * the composition feature is off or its class is missing.
   */
  fun checkVideoTooShort(): Boolean {
    if (this.editorType == EditorType.VESDK &&
        !stateHandler[LoadState::class].y()) {
      val trimSettings = stateHandler[TrimSettings::class]
      val videoState = stateHandler[VideoState::class]
      if (videoState.v() < trimSettings.G()) {
        val allowAddAddVideos = try {
          val composition = stateHandler[UiConfigComposition::class]
          if (stateHandler.l(Feature.COMPOSITION)) {
            composition.u.g(composition, UiConfigComposition.x[0]) as Boolean
          } else {
            false
          }
        } catch (ignore: NoClassDefFoundError) {
          false
        }
        if (!allowAddAddVideos) {
          val dialog = v_2(this)
          dialog.d = u_2(ToolRefreshCallbackAlt(this))
          val title = getString(R.string.pesdk_editor_title_videoTooShortAlert)
          val text = getString(R.string.pesdk_editor_text_videoTooShortAlert,
              q0_2.a(trimSettings.G(), TimeUnit.NANOSECONDS))
          dialog.a(rootView, title, text)

          return true
        }
      }
    }

    return false
  }

  fun showSomethingWentWrongAlert() {
    val dialog = v_2(this)
    dialog.d = u_2 {
      // Only a true dialog result cancels editing.
      if (it as Boolean) {
        cancelEditing()
      }
    }
    dialog.a(rootView,
        getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
        getString(R.string.pesdk_editor_text_somethingWentWrongAlert))
  }
}
