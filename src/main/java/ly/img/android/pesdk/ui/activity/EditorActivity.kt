/*
 * Hosts the editor screen and drives what happens when the user leaves it: backing out of tools,
 * cancelling, or exporting and returning a result. The UI and the export path share state held by
 * the state handler. An export starts in startExport, which raises the progress flag and hands a
 * save callback to the editor view or to a render task on the GL thread. StartExportTask decides
 * on a worker thread whether and where to write output, SaveResultTask builds the result, and
 * FinishExportTask clears the progress flag on the main thread, delivers the result and finishes
 * the activity. Lifecycle callbacks keep a process-wide counter balanced and route permission
 * results.
 */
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
import app.effects.ui.DurationFormatter
import asset.AspectAsset
import editor.EditorType
import editor.Feature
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
import ly.img.android.pesdk.ui.widgets.AlertWidget
import ly.img.android.pesdk.ui.widgets.CloseConfirmListener
import ly.img.android.pesdk.ui.widgets.ErrorDialogView
import ly.img.android.pesdk.ui.widgets.ProgressCallback
import ly.img.android.pesdk.utils.ThreadUtils
import permission.PermissionDispatcher
import ui.state.OutputMode
import ui.state.OutputType

/**
 * Main activity of the editor UI.
 */
open class EditorActivity : EditorActivity2() {

  companion object {

    const val DEFAULT_REQUEST_CODE = 0

    const val TRANSFORM_TOOL_ID = "imgly_tool_transform"

    /**
     * Returns false and shows a hint if the composition is shorter than the minimal video length.
     */
    @JvmStatic
    fun validateComposition(editorActivity: EditorActivity): Boolean {
      // Only a video source is checked, and it is checked against the trimmed length rather than
      // the full duration. If checkVideoTooShort already showed its own dialog, this returns false
      // without stacking a second one.
      if ((editorActivity.getStateHandler()[LoadState::class].sourceState == LoadState.SourceState.VESDK_VIDEO)) {
        val trimSettings = editorActivity.getStateHandler()[TrimSettings::class]
        if ((trimSettings.getTrimLength() < trimSettings.getMinimalVideoLength())) {
          if (editorActivity.checkVideoTooShort()) return false
          // The composition dialog gets a MenuCompositionAction wrapped in a confirm listener, so
          // only the confirm button runs that action.
          val dialog = AlertWidget(editorActivity)
          val action = MenuCompositionAction(editorActivity)
          dialog.listener = CloseConfirmListener(action)
          dialog.show(editorActivity.rootView,
              editorActivity.getString(R.string.pesdk_editor_title_compositionTooShort),
              editorActivity.getString(R.string.pesdk_editor_text_compositionTooShort,
                  DurationFormatter().formatDuration(TimeUnit.NANOSECONDS.toMillis(trimSettings.getMinimalVideoLength()))),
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
      // stateHandler is read only for its identity hash below.
      val stateHandler = editorActivity.getStateHandler()
      val broadcastName = editorActivity.broadcastName
      val broadcastPermission = editorActivity.broadcastPermission
      if (BroadcastConfig.enabled) {
        // When broadcasting is enabled, a service is started for every export, whether or not
        // withServices is set. The extras let it match the state handler by identity hash and send
        // on the activity's broadcast action and permission.
        val intent = Intent(editorActivity, BroadcastConfig.serviceClass)
        val instanceId: Int? = System.identityHashCode(stateHandler)

        intent.putExtra("STATE_HANDLER_ID", instanceId ?: -1)
        intent.putExtra("BROADCAST_ACTION", broadcastName)
        intent.putExtra("BROADCAST_PERMISSION", broadcastPermission)
        // From Android O on, a service launched from the background must be started as a
        // foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          editorActivity.startForegroundService(intent)
        } else {
          editorActivity.startService(intent)
        }
      }


      if (withServices) {
        val progressState = editorActivity.getStateHandler()[ProgressState::class]
        // The compare-and-set dispatches EXPORT_START only on the false-to-true transition, so a
        // second call during a running export sends no second start event. FinishExportTask makes
        // the matching true-to-false transition.
        if (progressState.inProgress.compareAndSet(false, true)) {
          progressState.dispatchEvent("ProgressState.EXPORT_START", false)
        }

        val saveCallback = SaveCallbackAdapter(ExportUriHandler(editorActivity))

        // Setting isInitialized makes StartExportTask refuse to start again until the flag is
        // cleared elsewhere.
        editorSaveState.isInitialized = true
        editorSaveState.dispatchEvent("EditorSaveState.EXPORT_START", false)

        val showState = editorSaveState.getStateModel(EditorShowState::class.java)
        val editorView = showState.viewReference.get()
        // With a live editor view, the save callback is attached to the state and the view is
        // allowed to render in the background. Without one, a separate ExportRenderTask is queued on
        // the GL thread.
        if (editorView != null) {
          editorSaveState.saveCallback = saveCallback
          editorView.allowBackgroundRender = true
        } else {
          editorSaveState.saveCallback = null
          val renderTask = ExportRenderTask(editorSaveState, editorActivity, saveCallback)
          ThreadUtils.postOnGlThread(renderTask)
        }
      }
    }
  }


  /**
   * The layout is inflated in onCreate, and rootView is looked up inside it.
   */
  val layoutId = R.layout.imgly_activity_photo_editor

  /**
   * Assigned in onCreate. If the layout has no view with the rootView id, the window's decor view
   * is used, so dialogs always have a parent.
   */
  lateinit var rootView: View

  /**
   * Menu state, cached in onCreate, which back handling and tool switching act on.
   */
  lateinit var menuState: UiStateMenu


  final override fun onBackPressed() {
    var handled = false
    // Close a dialog or popup if one is currently shown
    val dialog = (rootView as ViewGroup).findViewById<View>(R.id.confirmCancelDialogId) as? AlertWidget
    // An open confirm dialog takes priority. Back acts like its cancel button and does nothing
    // else.
    if (dialog != null) {
      dialog.cancelListener.onClick(dialog)
      handled = true
    }
    // If we come from a tool check if this is the initial tool.
    // If not then close this tool and go back to the tools menu instead of editor's exit
    if (!handled) {
      val id = menuState.currentTool.id
      // Back in any tool other than the start tool leaves only that tool. A cancelable panel is
      // cancelled; a panel that cannot be cancelled is accepted instead, so back still closes it.
      if (id != menuState.startToolId) {
        if (menuState.currentPanel.isCancelable)
          menuState.dispatchEvent("UiStateMenu.CANCEL_CLICKED", false)
        else
          menuState.dispatchEvent("UiStateMenu.ACCEPT_CLICKED", false)
      } else {
        menuState.onCloseClicked()
      }
    }
  }

  final override fun onCreate(savedInstanceState: Bundle?) {
    // The state handler must exist before applyScreenOrientation reads orientation settings. The
    // orientation is set before super.onCreate so the activity starts with it.
    initStateHandler(savedInstanceState)

    applyScreenOrientation()
    super.onCreate(savedInstanceState)
    setTheme(getStateHandler()[UiConfigTheme::class].theme)
    getStateHandler()[LayerListSettings::class]

    setContentView(layoutId)
    rootView = findViewById<View>(R.id.rootView) ?: window.decorView
    menuState = getStateHandler()[UiStateMenu::class]
    getStateHandler().registerListener(this)

    // A non-null non-configuration instance means the activity is being recreated, for example on
    // rotation. In that case the ready event is not sent again.
    if (lastCustomNonConfigurationInstance == null) {
      val editorShowState = getStateHandler()[EditorShowState::class]
      editorShowState.isReady = true
      editorShowState.dispatchEvent("EditorShowState.IS_READY", false)
    }

  }

  final override fun onDestroy() {
    // Unregistering in onDestroy pairs with the registration in onCreate, so a destroyed activity
    // gets no further state events.
    getStateHandler().unregisterListener(this)
    super.onDestroy()
  }

  final override fun onPause() {
    super.onPause()
    // Decremented on every pause and incremented on every resume, so the shared counter stays
    // above its base value only while an editor is resumed.
    RoxSaveOperation.instancedForceLowPriority.decrementAndGet()
  }

  final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Results still go to the superclass first, then to PermissionDispatcher, which routes them by
    // request code.
    PermissionDispatcher.dispatch(requestCode, permissions, grantResults)
  }

  final override fun onResume() {
    super.onResume()
    RoxSaveOperation.instancedForceLowPriority.incrementAndGet()
  }

  fun sendResult(result: EditorSDKResult.Builder) {
    val broadcastName = broadcastName
    val intent = result.intent
    // A broadcast takes precedence over setResult; a cancel returns RESULT_CANCELED, a done with or
    // without export RESULT_OK.
    when {
      broadcastName != null -> {
        intent.action = broadcastName
        sendBroadcast(intent, broadcastPermission)
      }
      result.status == EditorSDKResult.Status.CANCELED -> setResult(Activity.RESULT_CANCELED, intent)
      else -> setResult(Activity.RESULT_OK, intent)
    }
  }

  /**
   * Index into menuItems of the next tool to open. It only grows, so each tool is shown once.
   */
  var menuIndex: Int = 0

  // Tools that are opened one after another by showNextMenuItem
  val menuItems = lazy {
    // Built once, on first access. The order is trim, then transform, then the configured initial
    // tool. When an optional module's classes are missing, NoClassDefFoundError skips just that
    // block.
    val list = ArrayList<String>()
    try {
      if (getStateHandler().hasFeature(Feature.TRIM)) {
        val toolResolver = lazy(DefaultToolResolver(this))
        val trimSettings = getStateHandler()[TrimSettings::class]
        if (trimSettings.forceTrimMode == TrimSettings.ForceTrim.ALWAYS) {
          toolResolver.value?.let { list.add(it) }
        } else if (trimSettings.forceTrimMode == TrimSettings.ForceTrim.IF_NEEDED) {
          // With IF_NEEDED, trim is added only when the video is longer than the maximum length.
          toolResolver.value?.takeIf { getStateHandler()[VideoState::class].durationInNano > trimSettings.getMaximumVideoLength() }?.let { list.add(it) }
        }
      }
    } catch (ignore: NoClassDefFoundError) {
    }

    try {
      if (getStateHandler().hasFeature(Feature.TRANSFORM)) {
        val aspectMode = getStateHandler()[UiConfigAspect::class].aspectMode
        // With aspect mode 3 the transform tool is always added. With mode 2 it is added only when
        // the crop does not match the configured aspect. Example: a configured ratio of 1.0 and a
        // 1600×900 crop give 1.778, a deviance of 0.778 > 0.01, so the tool is added. Free crop
        // never adds it.
        if (aspectMode == 3) {
          list.add(TRANSFORM_TOOL_ID)
        } else if (aspectMode == 2) {
          val transformSettings = getStateHandler().getStateModel(TransformSettings::class.java)
          val outputInfo = transformSettings.aspectConfig ?: AspectAsset.FREE_CROP
          val trRect = PooledRect.obtain()
          transformSettings.readRect(trRect)
          val currentRatio = (trRect.width() / trRect.height())
          // The pooled rect is recycled as soon as the ratio is computed.
          trRect.recycle()
          val deviance = abs(outputInfo.aspectRatio.toFloat() - currentRatio)
          if (!outputInfo.isFreeCrop && deviance > 0.01) {
            list.add(TRANSFORM_TOOL_ID)
          }
        }
      }
    } catch (ignore: NoClassDefFoundError) {
    }

    getStateHandler()[UiConfigMainMenu::class].initialTool?.let { list.add(it) }
    list
  }

  /**
   * identityHashCode(null) is 0, so this task is named "0startExport".
   */
  val exportTask = StartExportTask(System.identityHashCode(null).toString() + "startExport", this)


  fun showNextMenuItem() {
    // In single-tool mode no automatic tool sequence runs.
    if (getStateHandler()[UiConfigMainMenu::class].isSingleToolMode) return

    val menuItems = menuItems.value
    // Once every item has been shown, getOrNull returns null and the call does nothing.
    menuItems.getOrNull(menuIndex)?.let { menuItemString ->
      menuState.setTool(menuItemString)
      menuIndex++
    }
  }

  fun cancelEditing() {
    val stateHandler = getStateHandler()
    val loadOptions = stateHandler[LoadSettings::class]
    // A cancel reports the product, the original source URI and a settings dump, then finishes.
    val resultBuilder = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)

    resultBuilder.setProduct(stateHandler.editorType)
    resultBuilder.setSourceUri(loadOptions.source)
    resultBuilder.setSettingsList(stateHandler.createSettingsListDump())

    sendResult(resultBuilder)
    finish()
  }

  class SaveResultTask(
      saveTaskName: String,
      val exportDone: Boolean,
      val activity: EditorActivity,
      val resultUri: Uri?,
      val fileUri: Uri?) : ThreadUtils.WorkerTask(saveTaskName) {
    /**
     * Runs on the worker thread. The result is delivered on the main thread through
     * FinishExportTask.
     */
    override fun run() {
      val builder = EditorSDKResult.Builder(
          if (exportDone) EditorSDKResult.Status.EXPORT_DONE
          else EditorSDKResult.Status.DONE_WITHOUT_EXPORT
      )

      builder.setSettingsList(activity.getStateHandler().createSettingsListDump())
      // resultUri becomes the source URI. A non-null fileUri is also set as the result URI.
      builder.setSourceUri(resultUri)

      fileUri?.let {
        builder.setResultUri(it)
      }

      ThreadUtils.runOnMainThread { FinishExportTask(activity, builder).invoke() }
    }
  }

  class StartExportTask(
      taskName: String, val activity: EditorActivity) : ThreadUtils.WorkerTask(taskName) {

    override fun run() {
      val stateHandler = activity.getStateHandler()
      val savedState = stateHandler[EditorSaveState::class]
      // isInitialized is set by startExport, so a second start while an export is running only
      // logs.
      if (savedState.isInitialized) {
        Log.e("IMGLY", "Still in export")
        return
      }

      // Shared with the save action, which reads it later
      val isOneTimeUseSave = Ref.BooleanRef()
      val states = stateHandler[EditorSaveState::class]
      // A broadcast name skips the output-mode check. isOneTimeUseSave then stays false, but the
      // export still runs.
      if (activity.broadcastName == null) {
        val saveSettings = stateHandler[SaveSettings::class]

        // EXPORT_ALWAYS always exports; EXPORT_IF_NECESSARY only when a setting changed.
        isOneTimeUseSave.element = when (saveSettings.outputMode) {
          OutputMode.EXPORT_ALWAYS -> true
          OutputMode.EXPORT_IF_NECESSARY -> states.hasChangedSettings(false)
        }

        // When nothing needs exporting, the source URI is returned as both source and result with
        // status DONE_WITHOUT_EXPORT, and no file is written.
        if (!isOneTimeUseSave.element) {
          val source = stateHandler[LoadSettings::class].source
          activity.saveResult(source, source, false)
        }
      }


      if (activity.broadcastName == null && !isOneTimeUseSave.element) {
        return
      }

      val servicesTask = ShowStoragePermissionAction(activity)

      val saveOperation = SaveOnPermissionAction(activity, states, isOneTimeUseSave)

      // outputUri is cleared first, so each branch below sets it for this export only.
      states.outputUri = null
      val saveSettings = states.getStateModel(SaveSettings::class)

      when (saveSettings.outputTypeValue) {
        OutputType.TEMP -> {
          // A temp file named with the "imgly_" prefix and the format's extension as suffix. If it
          // cannot be created, the error alert is shown on the main thread and no save runs.
          val format = states.exportFormat!!.extension

          try {
            states.outputUri = Uri.fromFile(File.createTempFile("imgly_", format))
            saveOperation.invoke()
          } catch (e: IOException) {
            e.printStackTrace()
            ThreadUtils.runOnMainThread { activity.showSomethingWentWrongAlert() }
          }
        }
        OutputType.USER_URI -> {
          states.outputUri = saveSettings.outputUri
          saveOperation.invoke()
        }
        OutputType.GALLERY_URI -> {
          // Without a configured name, the current time in milliseconds is used. The name then
          // goes through the placeholder replacer. SaveUriCallback receives the storage permission
          // action and the save action for when the gallery URI is ready.
          val exportFormat = states.exportFormat!!
          val outputFolder = saveSettings.outputFolder ?: ""
          val outputName = saveSettings.outputName
              ?: System.currentTimeMillis().toString()
          ContentQueryHelper.saveToFile(
              activity,
              outputFolder,
              SaveSettings.placeholderReplacer(outputName),
              SaveUriCallback(states, servicesTask, saveOperation),
              exportFormat
          )
        }
      }
    }
  }

  class FinishExportTask(private val activity: EditorActivity, private val result: EditorSDKResult.Builder) : Function0<Unit> {
    override fun invoke() {
      val progressState = activity.getStateHandler()[ProgressState::class]
      // The lock and the compare-and-set together make EXPORT_FINISH run at most once per export.
      synchronized(progressState) {
        if (progressState.inProgress.compareAndSet(true, false)) {
          progressState.dispatchEvent("ProgressState.EXPORT_FINISH", false)
        }
      }
      // The result is delivered after the progress flag is cleared, and the activity finishes
      // right after.
      activity.sendResult(result)
      activity.finish()
    }
  }

  fun saveResult(bundleResultUri: Uri?, slotFileUri: Uri?, exportDone: Boolean) {
    val name = System.identityHashCode(null).toString() + "OnResultSaving"
    // Queues a SaveResultTask on the shared worker, so building the settings dump stays off the
    // calling thread.
    ThreadUtils.worker.addTask(SaveResultTask(name, exportDone, this, bundleResultUri, slotFileUri))
  }

  fun applyScreenOrientation() {
    val config = getStateHandler()[UIConfigScreenOrientation::class]
    val orientationMode = config.mode

    // The activity's starting orientation is cached once, so later calls keep the manifest value
    // even after requestedOrientation is changed below. An orientation other than unspecified (-1)
    // combined with a non-MANIFEST mode must equal the mode's value, or this throws.
    if (config.manifestValue == null) {
      config.manifestValue = requestedOrientation
      val manifestValue = config.manifestValue
      if ((manifestValue == null || manifestValue != -1)
          && orientationMode != UIConfigScreenOrientation.Mode.MANIFEST
      ) {
        if (manifestValue == null || orientationMode.value != manifestValue)
          throw RuntimeException(
              "You have specified an orientation in the manifest, that differs the value in the settings. "
                  + "Please remove the orientation from the manifest"
          )
      }
    }

    val requestedOrientation = when (orientationMode) {
      // MANIFEST mode restores the cached manifest orientation. Any other mode uses its own value.
      UIConfigScreenOrientation.Mode.MANIFEST -> config.manifestValue ?: this@EditorActivity.requestedOrientation
      else -> orientationMode.value
    }

    // Only a different value is assigned, so the orientation is not set again needlessly.
    if (requestedOrientation != this.requestedOrientation) {
      this.requestedOrientation = requestedOrientation
    }
  }

  fun checkVideoTooShort(): Boolean {
    // Skipped while source info is still pending and for non-video editors. This checks the whole
    // video duration, unlike validateComposition, which checks the trimmed length.
    if (getStateHandler().editorType == EditorType.VESDK &&
        !getStateHandler()[LoadState::class].isSourceInfoPending()) {
      val trimSettings = getStateHandler()[TrimSettings::class]
      val videoState = getStateHandler()[VideoState::class]
      if (videoState.durationInNano < trimSettings.getMinimalVideoLength()) {
        // If the composition feature is present and its add-video button is enabled, a short video
        // is allowed because more clips can be added. A missing composition module counts as not
        // allowed.
        val allowAddAddVideos = try {
          val composition = getStateHandler()[UiConfigComposition::class]
          if (getStateHandler().hasFeature(Feature.COMPOSITION)) {
            composition.addVideoButtonEnabled
          } else {
            false
          }
        } catch (ignore: NoClassDefFoundError) {
          false
        }
        if (!allowAddAddVideos) {
          val dialog = ErrorDialogView(this)
          dialog.callback = ProgressCallback(ToolRefreshCallbackAlt(this))
          val title = getString(R.string.pesdk_editor_title_videoTooShortAlert)
          val text = getString(R.string.pesdk_editor_text_videoTooShortAlert,
              DurationFormatter().formatDuration(TimeUnit.NANOSECONDS.toMillis(trimSettings.getMinimalVideoLength())))
          dialog.show(rootView, title, text)

          // True means the blocking dialog is shown, and callers must stop.
          return true
        }
      }
    }

    return false
  }

  fun showSomethingWentWrongAlert() {
    val dialog = ErrorDialogView(this)
    // The dialog reports true or false. Only true cancels editing, which finishes the activity
    // with RESULT_CANCELED.
    dialog.callback = ProgressCallback {
      if (it) {
        cancelEditing()
      }
    }
    dialog.show(rootView,
        getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
        getString(R.string.pesdk_editor_text_somethingWentWrongAlert))
  }
}
