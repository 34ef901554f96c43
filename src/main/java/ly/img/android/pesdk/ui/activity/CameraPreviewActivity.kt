/*
 * Runs a camera screen that shows a live preview, takes a picture or picks one from the gallery,
 * and passes the chosen image on to the photo editor or to a background saving task. Shared state
 * models (camera, filter, camera settings and load settings) come from the editor's state handler
 * and carry values between this screen, its listeners and the editor. A shutter press goes from
 * onTakePicture to the camera controller; the controller asks getOutputUri for a target and
 * reports back through onOutputReady, which calls openImage. Preview, listeners and thread
 * priority are set up in onResume and undone in onPause.
 */
package ly.img.android.pesdk.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import app.editor.callbacks.CameraUriCallback
import camera.LensFacing
import camera.FlashMode
import capture.CameraResumeTask
import capture.CaptureController
import capture.PictureTakenCallback
import com.misavia.learning.R
import app.editor.ui.CameraShutterClickListener
import app.editor.ui.CameraStateListener
import app.editor.ui.CameraSwitchClickListener
import app.editor.ui.EditorActivity2
import app.editor.ui.FilterPanelToggleListener
import app.editor.ui.FlashToggleListener
import app.editor.ui.PhotoEditorLauncher
import app.editor.ui.ResultSavingTask
import ui.state.ExportFormat
import ui.state.OutputType
import app.filter.BaseFilter
import gallery.ContentQueryHelper
import ly.img.android.pesdk.utils.PanelAnimatorListener
import java.io.File
import java.io.IOException
import listeners.ActivityClickListener
import ly.img.android.camera.CameraController
import ly.img.android.camera.CameraSurfacePreview
import ly.img.android.camera.CameraView
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.widgets.ExpandableView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.DelayedTrigger
import ly.img.android.pesdk.utils.ThreadUtils
import core.AppContext
import editor.EditorType
import editor.Feature
import permission.PermissionDispatcher
import tasks.UiUpdateRunnable

/**
 * Acts as the click listener for filter items, the storage callback for the camera controller, the
 * listener for controller state changes and the listener for the intensity slider.
 */
open class CameraPreviewActivity : EditorActivity2(), ItemAdapter.ItemClickListener, CameraView.StorageCallback,
        CameraController.OnStateChangeListener, SeekSlider.OnSeekBarChangeListener {

    /**
     * True only between the end of onResume and the start of onPause.
     */
    var resumed: Boolean = false
    var cameraView: CameraView? = null
    private var flashButton: View? = null
    var flashButtonLabel: TextView? = null
    private var flashButtonIcon: ImageSourceView? = null
    var hdrButton: ToggleButton? = null
    private var filterList: HorizontalListView? = null
    var expandableView: ExpandableView? = null
    private var seekBar: SeekSlider? = null
    /**
     * Main thread priority saved in onResume before it is raised, and put back in onPause.
     */
    private var previousThreadPriority: Int = Thread.NORM_PRIORITY
    /**
     * Comes from the camera settings or is built from their configured class in onCreate; stays
     * null if neither works, and the onStart and onStop calls on it are then skipped.
     */
    private var captureController: CaptureController? = null

    val cameraState: CameraState by lazy {
        getStateHandler().getStateModel(CameraState::class.java)
    }

    @Suppress("unused")
    private val editorSaveState: EditorSaveState by lazy {
        getStateHandler().getStateModel(EditorSaveState::class.java)
    }

    val filterSettings: FilterSettings by lazy {
        getStateHandler().getStateModel(FilterSettings::class.java)
    }

    /**
     * Holds the CameraStateListener added in onCreate; its 3000 ms timer restarts whenever the
     * slider is shown, a filter is picked or the intensity changes.
     */
    private val enumObserver = DelayedTrigger<Enum<*>?>(null)

    // Resolves the output uri for the picture and blocks until it is known.
    final override fun getOutputUri(): Uri? {
        // The handoff starts unfinished, so the wait below blocks until one of the branches or the
        // save callback delivers a result.
        val util = ThreadUtils.ResultHandoff<Uri?>()
        util.flag.isDone = false
        // Every branch writes the chosen uri to the camera state first, and onUri then hands that
        // stored value to the waiting caller.
        val state = cameraState
        // The file creator made no uri: the denied write permission is explained on the main
        // thread, and a waiting caller is released with null as the result.
        val onDone: () -> Unit = {
            ThreadUtils.runOnMainThread(Runnable { StoragePermissionAction(this).invoke() })
            util.deliver(null)
        }

        // Reads the uri back from the camera state, so it must run after the branch has stored it.
        val onUri: () -> Unit = {
            util.deliver(cameraState.outputUri)
        }

        // The output type's ordinal picks the branch; a type with another ordinal matches no
        // branch.
        val settings = getStateHandler().getStateModel(CameraSettings::class.java)
        val outputType = settings.outputType
        // 0: temporary file, 1: uri from the settings, 2: file in the configured output folder
        when (outputType.ordinal) {
            // A failed temp file delivers null at once instead of a uri.
            0 -> {
                try {
                    // The temp file gets a name of the form imgly_<random>.jpg in the default temp
                    // folder.
                    val file = File.createTempFile("imgly_", ".jpg")
                    state.outputUri = Uri.fromFile(file)
                    onUri()
                } catch (e: IOException) {
                    e.printStackTrace()
                    util.deliver(null)
                }
            }
            1 -> {
                state.outputUri = settings.outputUri
                onUri()
            }
            2 -> {
                val format = ExportFormat.IMAGE_JPEG
                val outputFolder = settings.outputFolder
                val outputName = settings.outputName
                // The uri is resolved by the save helper, which calls onUri when a uri exists and
                // onDone when it does not; a missing output name falls back to the current time in
                // milliseconds before the placeholders are replaced.
                ContentQueryHelper.saveToFile(
                        this,
                        outputFolder ?: "",
                        SaveSettings.placeholderReplacer.invoke(outputName
                                ?: "${System.currentTimeMillis()}") as String,
                        CameraUriCallback(state, onDone, onUri),
                        format
                )
            }
        }

        // If the result arrived before this point, isDone is already set and the thread does not
        // wait at all.
        val condition = util.flag
        synchronized(condition.lock) {
            if (!condition.isDone) {
                (condition.lock as java.lang.Object).wait()
            }
        }
        // The result is cleared after reading, so the handoff does not keep a reference to the
        // uri.
        val result = util.result
        util.result = null
        return result
    }

    /**
     * Called with the finished picture's uri; the PICTURE_TAKEN event goes out before the image
     * moves on to the editor or the saver.
     */
    final override fun onOutputReady(uri: Uri) {
        cameraState.dispatchEvent("CameraState.PICTURE_TAKEN", false)
        openImage(uri)
    }

    /**
     * Sets the image as the load source, then either starts the editor with request code 2 or
     * saves the image in the background; the saving path needs a non-null uri.
     */
    fun openImage(uri: Uri?) {
        val handler = getStateHandler()

        handler.getStateModel(LoadSettings::class.java).source = uri
        val settings = handler.getStateModel(CameraSettings::class.java)
        if (settings.openEditor) {
            val list = handler.createSettingsListDump()
            val editorLauncher = PhotoEditorLauncher(this)
            val intent = editorLauncher.intent
            // Any earlier settings extra is removed, and the current settings dump, wrapped in a
            // bundle under BUNDLE, takes its place.
            intent.removeExtra("SETTINGS_LIST")
            val bundle = Bundle()
            bundle.putParcelable("BUNDLE", list)
            intent.putExtra("SETTINGS_LIST", bundle)
            // Request code 2 makes onActivityResult pass the editor's result on and close this
            // screen.
            editorLauncher.start(this, 2)
        } else {
            // The same uri is given to the saving task twice.
            ThreadUtils.worker.addTask(ResultSavingTask(this, uri!!, uri))
        }
    }

    /**
     * Returns the flash mode the controller state holds after the update, or null when there is no
     * camera view; a null argument is stored as OFF.
     */
    fun setFlashMode(flashMode: FlashMode?): FlashMode? {
        val view = cameraView ?: return null
        val camera = view.cameraController
        // Locks the same controller object as onTakePicture, so parameters are not changed while a
        // picture is being taken.
        return synchronized(camera) {
            val controllerState = camera.state
            controllerState.flashMode = flashMode ?: FlashMode.OFF
            // Any flash mode other than OFF forces the mode to 1. Setting OFF leaves it as it was.
            if (controllerState.rotation != 1 && flashMode != FlashMode.OFF) {
                controllerState.rotation = 1
            }
            controllerState.updateParameters()
            camera.state.flashMode
        }
    }

    /**
     * Animates the slider's alpha from its current value to 1 or 0; the hideLater argument is not
     * read.
     */
    fun fadeSeekBar(show: Boolean, hideLater: Boolean) {
        val seekBar = seekBar ?: return

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                        seekBar, "alpha", seekBar.alpha, if (show) 1f else 0f
                )
        )

        if (show) {
            // Showing the slider restarts the 3000 ms timer on the observer.
            enumObserver.startTimer(3000)
        }

        // The listener is handed the slider view for the start and end of the animation.
        animatorSet.addListener(PanelAnimatorListener(seekBar))
        animatorSet.start()
    }

    /**
     * Request code 1 is the gallery button, code 2 the editor started by openImage.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A gallery result with no intent data falls through and triggers no event.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {

                // Only a uri whose image source reports a supported image is opened; anything else
                // shows a toast and counts as a cancelled pick.
                if (data.data != null && ImageSource.create(data.data!!).isSupportedImage) {
                    openImage(data.data)
                } else {
                    Toast.makeText(
                            AppContext.context,
                            R.string.imgly_unknown_source_from_gallery,
                            Toast.LENGTH_LONG
                    ).show()

                    cameraState.dispatchEvent("CameraState.PHOTO_ROLL_CANCELED", false)
                }
            } else {
                cameraState.dispatchEvent("CameraState.PHOTO_ROLL_CANCELED", false)
            }
        } else if (requestCode == 2) {
            setResult(resultCode, data)
            finish()
        }
    }

    final override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        cameraView?.invalidate()
    }

    /**
     * The theme is set before the layout is inflated, then views and listeners are bound, the
     * slider and filter list filled, and the capture controller found.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set Theme before setContentView
        setTheme(getStateHandler().getStateModel(UiConfigTheme::class.java).theme)

        setContentView(R.layout.imgly_activity_camera_preview)
        val shutterButton = findViewById<View>(R.id.shutterButton) as ShutterButton
        val galleryButton = findViewById<View>(R.id.galleryButton) as GalleryButton
        val switchButton = findViewById<View>(R.id.switchCameraButton) as ImageSourceView

        cameraView = findViewById<View>(R.id.cameraView) as CameraView

        flashButton = findViewById(R.id.flashButton)
        flashButtonIcon = findViewById<View>(R.id.flashButtonIcon) as ImageSourceView
        flashButtonLabel = findViewById<View>(R.id.flashButtonLabel) as TextView
        hdrButton = findViewById<View>(R.id.hdrButton) as ToggleButton
        filterList = findViewById<View>(R.id.filterList) as HorizontalListView
        expandableView = findViewById<View>(R.id.expandableView) as ExpandableView
        val toggleFilterButton = findViewById<View>(R.id.show_filter_button) as ExpandToggleButton

        // The gallery button carries request code 1, which onActivityResult checks for.
        shutterButton.setOnClickListener(CameraShutterClickListener(this))
        switchButton.setOnClickListener(CameraSwitchClickListener(this))
        flashButton?.setOnClickListener { onToggleFlashLight(it) }
        galleryButton.setOnClickListener(ActivityClickListener(this, 1))
        hdrButton?.setOnCheckedChangeListener(FlashToggleListener(this))
        toggleFilterButton.setOnCheckedChangeListener(FilterPanelToggleListener(this))

        switchButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_switch))
        flashButtonIcon?.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_flash))

        // Links the delayed trigger to this screen through the state listener.
        val observer = CameraStateListener(this)
        enumObserver.listeners.add(observer)

        seekBar = findViewById(R.id.seekBar)
        val seekBar = seekBar
        if (seekBar != null) {
            // Intensity runs from 0 to 1 in 255 steps; the current filter's intensity is both the
            // starting value and the snap point.
            seekBar.setMin(0f)
            seekBar.setMax(1f)
            seekBar.setSteps(255)
            // Assumes the filter settings always hold a filter value.
            val filterValue = filterSettings.getFilterValue()!!.realIntensity
            seekBar.value = filterValue
            seekBar.setSnapValue(filterValue)
            seekBar.setOnSeekBarChangeListener(this)
        }

        // Without the filter feature the list is hidden and gets no adapter.
        if (!EditorType.PESDK.hasFeature(Feature.FILTER)) {
            filterList?.visibility = View.GONE
        } else {
            val adapter = ItemAdapter()
            val filterItems =
                    getStateHandler().getStateModel(UiConfigFilter::class.java).filterItems

            adapter.setItems(filterItems)

            adapter.itemClickListener = this

            // The current filter is looked up by id to mark it as selected.
            adapter.setSelectedIndex(filterItems.indexOfId(filterSettings.getFilterValue()!!.id, false))
            filterList?.setAdapter(adapter)
        }


        // Any failure here is logged and leaves captureController null.
        try {
            val settings = getStateHandler().getStateModel(CameraSettings::class.java)
            // A controller already in the settings is reused; otherwise its class is built with
            // the no-argument constructor and the new instance is stored back into the settings.
            var controller = settings.captureController
            if (controller == null) {
                val controllerClass = settings.captureControllerClass
                controller = if (controllerClass != null) {
                    try {
                        controllerClass.newInstance() as CaptureController
                    } catch (e: InstantiationException) {
                        e.printStackTrace()
                        null
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                settings.captureController = controller
            }
            this.captureController = controller
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Items that are not filter items, and filters with no matching asset, are ignored.
     */
    final override fun onItemClick(adapterItem: AdapterItem?) {
        val item = adapterItem as? FilterItem ?: return

        val assetConfig = getStateHandler().getStateModel(AssetConfig::class.java)
        val filter = item.getAsset(assetConfig.getAssets(BaseFilter::class.java))
        if (filter != null) {
            val oldFilter = filterSettings.getFilterValue()!!
            val filterIntensity = filter.realIntensity
            // The snap point moves to the new filter's default intensity even when the intensity
            // itself stays the same.
            seekBar?.setSnapValue(filterIntensity)
            // With an unequal default intensity, the new intensity is stored and the slider
            // animates to it. (The slider has no neutral start point to move.)
            if (filterIntensity != oldFilter.realIntensity) {
                seekBar?.setSnapValue(filterIntensity)
                filterSettings.setFilterIntensity(filterIntensity)

                seekBar?.run {
                    AnimatorSet().apply {
                        playTogether(
                                ObjectAnimator.ofFloat(this@run, "value", value, filterIntensity)
                        )
                        start()
                    }
                }
            }
            // The filter is stored after its intensity, and the list scrolls so the picked item is
            // visible.
            filterSettings.setFilterValue(filter)
            (filterList?.adapter as? ItemAdapter)?.ensureVisible(item)

            // The slider is shown only for filters of type BaseFilter.FilterTag and hidden for
            // every other filter.
            fadeSeekBar(filter is BaseFilter.FilterTag, false)

            enumObserver.startTimer(3000)
        }
    }

    /**
     * The state listener is removed so that controller changes during the pause post no UI
     * updates.
     */
    final override fun onPause() {
        resumed = false
        val view = cameraView
        view?.pausePreview()
        view?.setOnStateChangeListener(null)
        // Restores the priority saved in onResume.
        Thread.currentThread().priority = previousThreadPriority
        super.onPause()

    }

    /**
     * Results are also forwarded to the permission dispatcher.
     */
    final override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionDispatcher.dispatch(requestCode, permissions, grantResults)
    }

    /**
     * A new surface preview is attached each time, facing, HDR and flash are restored from the
     * camera state, and the state listener is attached last.
     */
    final override fun onResume() {
        super.onResume()
        // The preview is created even when no camera view exists.
        val preview = CameraSurfacePreview(this)
        cameraView?.setPreview(preview)

        val view = cameraView
        if (view != null) {
            // Stored camera facing, or the preference default if the stored name is unknown.
            val facing = cameraState.cameraFacing
            view.setCameraFacing(facing)
        }

        val hdrToggle = hdrButton
        if (hdrToggle != null) {
            val hdrView = cameraView
            // The toggle is checked only when setRotation returns 17; without a camera view the
            // mode is 0, so it stays unchecked.
            val hdrMode = if (hdrView == null) {
                0
            } else {
                val requestedMode =
                    if (cameraState.hdrMode) 17 else 1
                hdrView.setRotation(requestedMode)
            }
            // For example, with hdrMode true the request is 17, and the toggle is checked only if
            // the view returns 17.
            hdrToggle.isChecked = 17 == hdrMode
        }

        val flashMode = cameraState.flashMode
        // Reapplies the stored flash mode; a null stored mode becomes OFF inside setFlashMode.
        setFlashMode(flashMode)

        resumed = true
        // The current priority is saved before the main thread is raised to MAX_PRIORITY.
        previousThreadPriority = Thread.currentThread().priority
        Thread.currentThread().priority = Thread.MAX_PRIORITY

        val stateView = cameraView
        if (stateView != null) {
            stateView.setOnStateChangeListener(this)
            val postView = cameraView
            // The resume task is posted so it runs after the current main thread work.
            postView?.post(CameraResumeTask(postView))
        }
    }

    /**
     * The capture controller is started before, and stopped before, the activity's own onStart and
     * onStop.
     */
    final override fun onStart() {
        captureController?.onStart()
        super.onStart()
    }

    final override fun onStop() {
        captureController?.onStop()
        super.onStop()
    }

    /**
     * Full screen layout flags are set again on each focus gain.
     */
    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            cameraView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * Controller callbacks may come from any thread, so the UI update is posted through the flash
     * button's queue; with no flash button the update is dropped.
     */
    final override fun onStateChanged(state: CameraController.CameraState) {
        flashButton?.post(UiUpdateRunnable(this, state))
    }


    final override fun onStopTrackingTouch(bar: SeekSlider) {
    }


    /**
     * Each slider move writes the intensity straight into the filter settings and restarts the
     * 3000 ms timer.
     */
    final override fun onProgressChanged(bar: SeekSlider, value: Float) {
        filterSettings.setFilterIntensity(value)
        enumObserver.startTimer(3000)
    }

    final override fun onError(e: IOException) {
    }

    /**
     * FRONT switches to BACK; BACK or any other facing switches to FRONT.
     */
    open fun onSwitchCamera(view: View?) {
        val v = cameraView ?: return

        val facing = when (v.cameraFacing) {
            LensFacing.FRONT -> {
                v.setCameraFacing(LensFacing.BACK)
            }
            LensFacing.BACK -> {
                v.setCameraFacing(LensFacing.FRONT)
            }
            else -> {
                v.setCameraFacing(LensFacing.FRONT)
            }
        }
        // Stores the facing returned by setCameraFacing, not the one requested, then sends the
        // switch event.
        cameraState.let {
            it.cameraFacing = facing
            it.dispatchEvent("CameraState.CAMERA_FACE_SWITCH", false)
        }
    }

    open fun onTakePicture(view: View?) {
        // The event is sent before the camera view check, so it fires even when no picture can be
        // taken.
        cameraState.dispatchEvent("CameraState.PICTURE_TAKE", false)
        val v = cameraView ?: return
        val camera = v.cameraController
        // Only one picture request at a time.
        if (camera.storageCallback == null) {
            camera.storageCallback = this
            synchronized(camera) {
                val hardwareCamera: Camera? = camera.camera
                if (hardwareCamera != null) {
                    try {
                        // Preview callbacks are cleared before the capture, and the result goes to
                        // PictureTakenCallback for this controller.
                        hardwareCamera.setPreviewCallback(null)
                        hardwareCamera.setOneShotPreviewCallback(null)
                        hardwareCamera.takePicture(null, null, PictureTakenCallback(camera))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Clearing the marker after a failure, or when there is no hardware
                        // camera, lets the next press try again.
                        camera.storageCallback = null
                    }
                } else {
                    camera.storageCallback = null
                }
            }
        }
    }


    /**
     * Cycles the flash ON to OFF, OFF to AUTO, AUTO to ON; any other mode goes to ON.
     */
    open fun onToggleFlashLight(view: View?) {
        val v = cameraView ?: return

        val newMode = when (v.flashMode) {
            FlashMode.ON -> setFlashMode(FlashMode.OFF)
            FlashMode.OFF -> setFlashMode(FlashMode.AUTO)
            FlashMode.AUTO -> setFlashMode(FlashMode.ON)
            else -> setFlashMode(FlashMode.ON)
        }
        // A null result from setFlashMode is stored as OFF before the FLASH_MODE event is sent.
        val mode = newMode ?: FlashMode.OFF
        cameraState.let {
            it.flashMode = mode
            it.dispatchEvent("CameraState.FLASH_MODE", false)
        }
    }


}
