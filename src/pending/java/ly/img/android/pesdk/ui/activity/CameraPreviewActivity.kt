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
import camera.CameraFacing
import camera.FlashMode
import capture.CameraResumeTask
import capture.CaptureController
import capture.PictureTakenCallback
import com.misavia.learning.R
import app.editor.ui.CameraStateListener
import app.editor.ui.EditorActivity2
import app.editor.ui.FilterPanelToggleListener
import editor.HdrToggleListener
import app.editor.ui.PhotoEditorLauncher
import app.editor.ui.ResultSavingTask
import ui.state.ExportFormat
import ui.state.OutputType
import app.filter.BaseFilter
import ly.img.android.pesdk.ui.activity.StoragePermissionAction
import helpers.VisibilityAnimatorListener
import java.io.File
import java.io.IOException
import listeners.ActivityClickListener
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
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.widgets.ExpandableView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.a0_2
import ly.img.android.pesdk.utils.o0_2
import sdk.AppContext
import sdk.EditorType
import sdk.Feature
import storage.OutputFileCreator
import tasks.UiUpdateRunnable

open class CameraPreviewActivity : EditorActivity2(), ItemAdapter.ItemClickListener, CameraView.b_2,
        ly.img.android.acs.b_2.c_2, SeekSlider.a_2 {

    private var resumed: Boolean = false
    private var cameraView: CameraView? = null
    private var flashButton: View? = null
    private var flashButtonLabel: TextView? = null
    private var flashButtonIcon: ImageSourceView? = null
    private var hdrButton: ToggleButton? = null
    private var filterList: HorizontalListView? = null
    private var expandableView: ExpandableView? = null
    private var seekBar: SeekSlider? = null
    private var previousThreadPriority: Int = Thread.NORM_PRIORITY
    private var captureController: CaptureController? = null

    /**
     * Resolved from the state handler on first use.
     */
    val cameraState: CameraState by lazy {
        stateHandler.B0(CameraState::class) as CameraState
    }

    @Suppress("unused")
    private val editorSaveState: EditorSaveState by lazy {
        stateHandler.B0(EditorSaveState::class) as EditorSaveState
    }

    val filterSettings: FilterSettings by lazy {
        stateHandler.B0(FilterSettings::class) as FilterSettings
    }

    private val enumObserver = o0_2<Enum<*>>(null)

    // Resolves the output uri for the picture and blocks until it is known.
    final override fun f(): Uri? {
        val util = ThreadUtils.k_2<Uri?>()
        // Closed before any branch runs, so a uri delivered synchronously in cases 0 and 1 opens
        // it and is not lost.
        util.a.setOpen(false)
        val state = cameraState
        // Completion path of the file creator. It also releases a waiting caller, with null as the
        // result.
        val onDone: () -> Unit = {
            ThreadUtils.f(AdapterItem(this))
            util.a(null)
        }

        val onUri: () -> Unit = {
            util.a(cameraState.u)
        }

        val settings = state.j(CameraSettings::class) as CameraSettings
        val outputType = settings.A.g(settings, CameraSettings.C[6]) as OutputType
        // 0: temporary file, 1: uri from the settings, 2: file in the configured output folder
        when (outputType.ordinal) {
            0 -> {
                try {
                    val file = File.createTempFile("imgly_", ".jpg")
                    state.u = Uri.fromFile(file)
                    onUri()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            1 -> {
                state.u = settings.z.g(settings, CameraSettings.C[5]) as Uri?
                onUri()
            }
            2 -> {
                val format = ExportFormat.IMAGE_JPEG
                val outputFolder = settings.x.g(settings, CameraSettings.C[3]) as String?
                val outputName = settings.y.g(settings, CameraSettings.C[4]) as String?
                OutputFileCreator.createFile(
                        this,
                        outputFolder ?: "",
                        SaveSettings.D.invoke(outputName
                                ?: "${System.currentTimeMillis()}") as String,
                        CameraUriCallback(state, onDone, onUri),
                        format
                )
            }
        }

        val condition = util.a
        // Cases 0 and 1 hand over the uri before this point. Case 2 may hand it over later from
        // the file creator callback, so the wait runs only while the condition is still closed.
        synchronized(condition.lock) {
            if (!condition.isOpen) {
                (condition.lock as java.lang.Object).wait()
            }
        }
        // The result is taken and the slot is cleared, so the holder does not keep the uri after
        // it is returned.
        val result = util.b
        util.b = null
        return result as Uri?
    }

    final override fun k(uri: Uri) {
        cameraState.e("CameraState.PICTURE_TAKEN", false)
        openImage(uri)
    }

    fun openImage(uri: Uri?) {
        val handler = stateHandler

        (handler.B0(LoadSettings::class) as LoadSettings).F(uri)
        val settings = handler.B0(CameraSettings::class) as CameraSettings
        // With the flag set, the full settings list is sent to the editor under request code 2.
        // onActivityResult then forwards the editor's result and finishes this activity. Otherwise
        // the picture is saved directly.
        if (settings.u.g(settings, CameraSettings.C[0]) as Boolean) {
            val list = handler.g()
            val editorLauncher = PhotoEditorLauncher(this)
            val intent = editorLauncher.intent
            // Removed first so the bundle built here replaces whatever the launcher put there.
            intent.removeExtra("SETTINGS_LIST")
            val bundle = Bundle()
            bundle.putParcelable("BUNDLE", list)
            intent.putExtra("SETTINGS_LIST", bundle)
            editorLauncher.start(this, 2)
        } else {
            (ThreadUtils.currentInstance.value as ThreadUtils).addTask(ResultSavingTask(this, uri, uri))
        }
    }

    fun setFlashMode(flashMode: FlashMode?): FlashMode? {
        val view = cameraView ?: return null
        val camera = view.f
        // Locks on the same object as onTakePicture, so the flash mode cannot change while a
        // picture request is being set up.
        return synchronized(camera) {
            val controllerState = camera.a
            controllerState.f = flashMode
            // Any flash mode other than OFF forces e to 1. Setting OFF leaves e as it was.
            if (controllerState.e != 1 && flashMode != FlashMode.OFF) {
                controllerState.e = 1
            }
            controllerState.p()
            // Returns the mode the camera actually applied, which callers store. Returns null only
            // when there is no camera view.
            camera.a.f()
        }
    }

    fun fadeSeekBar(show: Boolean, hideLater: Boolean) {
        val seekBar = seekBar ?: return

        val animatorSet = AnimatorSet()
        // Animates from the current alpha, so a fade started mid-animation continues smoothly.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                        seekBar, "alpha", seekBar.alpha, if (show) 1f else 0f
                )
        )

        if (show) {
            // Showing the slider rearms enumObserver with 3000, as filter clicks and slider moves
            // do.
            enumObserver.a(3000)
        }

        animatorSet.addListener(VisibilityAnimatorListener(seekBar))
        animatorSet.start()
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 comes from the gallery button. A null intent under code 1 raises no
        // cancel event.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {

                // An unsupported pick is reported and treated like a cancel, so listeners see the
                // same event either way.
                if (ImageSource.create(data.data).isSupportedImage) {
                    openImage(data.data)
                } else {
                    Toast.makeText(
                            AppContext.context(),
                            R.string.imgly_unknown_source_from_gallery,
                            Toast.LENGTH_LONG
                    ).show()

                    cameraState.e("CameraState.PHOTO_ROLL_CANCELED", false)
                }
            } else {
                cameraState.e("CameraState.PHOTO_ROLL_CANCELED", false)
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

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set Theme before setContentView
        setTheme(stateHandler.i0(UiConfigTheme::class.java).E())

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

        shutterButton.setOnClickListener { onTakePicture(it) }
        switchButton.setOnClickListener { onSwitchCamera(it) }
        flashButton?.setOnClickListener { onToggleFlashLight(it) }
        galleryButton.setOnClickListener(ActivityClickListener(this, 1))
        hdrButton?.setOnCheckedChangeListener(HdrToggleListener(this))
        toggleFilterButton.setOnCheckedChangeListener(FilterPanelToggleListener(this))

        switchButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_switch))
        flashButtonIcon?.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_flash))

        val observer = CameraStateListener(this)
        enumObserver.c.a(observer)

        seekBar = findViewById(R.id.seekBar)
        val seekBar = seekBar
        if (seekBar != null) {
            // Slider range 0 to 1 in 255 steps, snapping to the current filter's default
            // intensity.
            seekBar.q = 0f
            seekBar.r = 1f
            seekBar.setSteps(255)
            val filterValue = filterSettings.E().defaultIntensity()
            seekBar.value = filterValue
            seekBar.setSnapValue(filterValue)
            seekBar.neutralStartPoint = filterSettings.E().neutralStartPoint()
            seekBar.setOnSeekBarChangeListener(this)
        }

        if (!EditorType.PESDK.hasFeature(Feature.FILTER)) {
            filterList?.visibility = View.GONE
        } else {
            val adapter = ItemAdapter()
            val filterItems =
                    (configStateHandler().i0(UiConfigFilter::class.java) as UiConfigFilter).q

            val adapterState = adapter.d
            adapterState.j.clear()
            adapterState.f.incrementAndGet()
            val itemData = adapter.e
            // Compared by identity, so the adapter data is replaced only when a different list
            // instance is configured.
            if (itemData.a !== filterItems) {
                itemData.c = false
                itemData.f(filterItems)
                adapter.c()
            }

            adapter.f = this

            adapter.o(filterItems.indexOfId(filterSettings.E().id, false))
            filterList?.setAdapter(adapter)
        }


        // Wrapped so that a controller failure never stops the activity from being created.
        try {
            val settings = stateHandler.j(CameraSettings::class.java)
            // A controller already stored in the settings is reused. Otherwise one is built from
            // the configured class through its no-argument constructor and stored back. Any
            // failure leaves it null, and onStart and onStop then skip it.
            var controller = settings.B
            if (controller == null) {
                val controllerClass = settings.w.g(settings, CameraSettings.C[2]) as Class<*>?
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
                settings.B = controller
            }
            this.captureController = controller
            ly.img.android.acs.b_2.a().j = this.captureController
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    final override fun onItemClick(adapterItem: ly.img.android.pesdk.ui.adapter.AdapterItem?) {
        val item = adapterItem as ly.img.android.pesdk.ui.panels.item.a_2? ?: return

        val assetConfig = stateHandler.i0(AssetConfig::class.java)
        val filter = item.d(assetConfig.H(BaseFilter::class.java))
        if (filter != null) {
            val oldFilter = filterSettings.E()
            val filterIntensity = filter.defaultIntensity()
            seekBar?.setSnapValue(filterIntensity)
            // With an equal default intensity, only the neutral start point changes, and the
            // slider value and stored intensity are kept. Otherwise the new intensity is stored
            // and the slider animates to it.
            if (filterIntensity == oldFilter.defaultIntensity()) {
                seekBar?.neutralStartPoint = filter.neutralStartPoint()
            } else {
                seekBar?.setSnapValue(filterIntensity)
                filterSettings.G(filterIntensity)
                val newNeutral = filter.neutralStartPoint()

                seekBar?.run {
                    AnimatorSet().apply {
                        playTogether(
                                ObjectAnimator.ofFloat(
                                        this@run,
                                        "neutralStartPoint",
                                        neutralStartPoint,
                                        newNeutral
                                ),
                                ObjectAnimator.ofFloat(this@run, "value", value, filterIntensity)
                        )
                        start()
                    }
                }
            }
            filterSettings.u.h(filterSettings, FilterSettings.w[0], filter)
            filterList?.scrollItemToVisibleArea(item)

            // The slider is shown only for FilterTag filters and hidden for the rest.
            fadeSeekBar(filter is BaseFilter.FilterTag, false)

            enumObserver.a(3000)
        }
    }

    final override fun onPause() {
        // Cleared before the camera view is stopped and the listener removed.
        resumed = false
        val view = cameraView
        view?.g()
        view?.setOnStateChangeListener(null)
        Thread.currentThread().priority = previousThreadPriority
        super.onPause()

    }

    final override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        StoragePermissionAction.handle(requestCode, permissions, grantResults)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onResume() {
        super.onResume()
        val preview = ly.img.android.acs.c_2(this)
        cameraView?.setPreview(preview)

        val view = cameraView
        if (view != null) {
            // Stored camera facing, or the preference default if the stored name is unknown.
            val facingPref = cameraState.x
            val facingDefault = facingPref.a
            // An unknown stored name makes valueOf throw IllegalArgumentException, and the
            // preference default is used instead.
            val facing = try {
                java.lang.Enum.valueOf(
                        facingDefault.b!!.javaClass as Class<CameraFacing>,
                        a0_2.a(facingPref.b, facingDefault) as String
                )
            } catch (e: IllegalArgumentException) {
                facingDefault.b as CameraFacing
            }
            view.d(facing)
        }

        val hdrToggle = hdrButton
        if (hdrToggle != null) {
            val hdrView = cameraView
            val hdrMode = if (hdrView == null) {
                0
            } else {
                val hdrPref = cameraState.v
                val requestedMode = synchronized(hdrPref) {
                    // 17 when the HDR preference is set, otherwise 1. The toggle shows the mode
                    // the camera returns, so it stays unchecked if 17 is not applied. With no
                    // camera view the mode is 0 and the toggle is unchecked.
                    if (a0_2.a(hdrPref.b, hdrPref.a) as Boolean) 17 else 1
                }
                hdrView.e(requestedMode)
            }
            hdrToggle.isChecked = 17 == hdrMode
        }

        val flashPref = cameraState.w
        val flashDefault = flashPref.a
        val flashMode = try {
            java.lang.Enum.valueOf(
                    flashDefault.b!!.javaClass as Class<FlashMode>,
                    a0_2.a(flashPref.b, flashDefault) as String
            )
        } catch (e: IllegalArgumentException) {
            flashDefault.b as FlashMode
        }
        setFlashMode(flashMode)

        resumed = true
        // The previous priority is saved before raising it, and onPause restores it.
        previousThreadPriority = Thread.currentThread().priority
        Thread.currentThread().priority = Thread.MAX_PRIORITY

        val stateView = cameraView
        if (stateView != null) {
            // The listener is attached only after resumed is true. onPause detaches it, so no
            // state callbacks arrive while paused.
            stateView.setOnStateChangeListener(this)
            val postView = cameraView
            // Posted so the resume task runs on the view's message queue after the current pass.
            postView?.post(CameraResumeTask(postView))
        }
    }

    final override fun onStart() {
        captureController?.onStart()
        super.onStart()
    }

    final override fun onStop() {
        captureController?.onStop()
        super.onStop()
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // The system can clear fullscreen flags, so they are set again each time focus
            // returns.
            cameraView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    final override fun s(state: ly.img.android.acs.b_2.b_3) {
        // Posted through flashButton so the update runs on the main thread. If flashButton is
        // null, the update is dropped.
        flashButton?.post(UiUpdateRunnable(1, this, state))
    }


    final override fun D(bar: SeekSlider) {
    }


    final override fun z(bar: SeekSlider, value: Float) {
        // Every slider move writes the intensity straight into the filter settings.
        filterSettings.G(value)
        enumObserver.a(3000)
    }

    final override fun M(e: IOException) {
    }

    open fun onSwitchCamera(view: View) {
        val v = cameraView ?: return

        // Any facing other than FRONT switches to FRONT. The facing that is stored is the one d
        // returned.
        val facing = when (v.cameraFacing) {
            CameraFacing.FRONT -> {
                v.d(CameraFacing.BACK)
            }
            CameraFacing.BACK -> {
                v.d(CameraFacing.FRONT)
            }
            else -> {
                v.d(CameraFacing.FRONT)
            }
        }
        cameraState.let {
            it.x.a(facing)
            it.e("CameraState.CAMERA_FACE_SWITCH", false)
        }
    }

    open fun onTakePicture(view: View) {
        // The event fires even when there is no camera view.
        cameraState.e("CameraState.PICTURE_TAKE", false)
        val v = cameraView ?: return
        val camera = v.f
        // Only one picture request at a time.
        if (camera.b == null) {
            camera.b = this
            synchronized(camera) {
                val hardwareCamera: Camera? =
                        if (ly.img.android.acs.b_2.l) ly.img.android.acs.b_2.n else null
                if (hardwareCamera != null) {
                    try {
                        // Preview callbacks are removed so no preview frames are delivered during
                        // the capture.
                        hardwareCamera.setPreviewCallback(null)
                        hardwareCamera.setOneShotPreviewCallback(null)
                        val pictureState = ly.img.android.acs.b_2.e_2()
                        hardwareCamera.takePicture(null, null, PictureTakenCallback(camera, pictureState))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    open fun onToggleFlashLight(view: View) {
        val v = cameraView ?: return

        // Cycles ON to OFF to AUTO to ON, and any other mode goes to ON.
        val newMode = when (v.flashMode) {
            FlashMode.ON -> setFlashMode(FlashMode.OFF)
            FlashMode.OFF -> setFlashMode(FlashMode.AUTO)
            FlashMode.AUTO -> setFlashMode(FlashMode.ON)
            else -> setFlashMode(FlashMode.ON)
        }
        // When setFlashMode returns null because there is no camera view, OFF is stored.
        val mode = newMode ?: FlashMode.OFF
        cameraState.let {
            it.w.a(mode)
            it.e("CameraState.FLASH_MODE", false)
        }
    }


}
