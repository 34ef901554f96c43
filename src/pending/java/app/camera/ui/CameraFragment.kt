package app.camera.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.cameraui.databinding.FragmentCameraBinding
import com.fenriro.sdk.cameraui.session.CameraSessionType
import com.fenriro.sdk.cameraui.ui.widget.CameraGesturesView
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.cameraui.ui.widget.TimeLineRecorderView
import app.camera.ui2.SegmentAddListener
import com.fenriro.sdk.core.data.OnGalleryResultHandler
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.ui.CameraPermissionRequestHandler
import com.fenriro.sdk.core.ui.GalleryPermissionRequestHandler
import com.misavia.learning.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.concurrent.TimeUnit

class CameraFragment :
    gc.w(R.layout.fragment_camera),
    gc.q,
    gc.g_2,
    fb.i_2.a_2,
    eb.f2_2.a_2 {

    var usesTouches: Boolean = false
    var callback: OnActionCallback? = null
    var galleryResultHandler: OnGalleryResultHandler? = null
    lateinit var timeLineMode: TimeLineRecorderView.a_2
    var exposureGestureBlocked: Boolean = false

    private val binding: FragmentCameraBinding by viewBinding(FragmentCameraBinding::bind)

    private val imageLoader: ob.s_2 by inject { parametersOf(this) }

    private val timelineDurationFormatter: lb.q by inject(named("cameraTimelineDurationFormatter"))

    private val galleryDurationFormatter: lb.q by inject(named("galleryDurationFormatter"))

    private val videoTimeIntervalFormatter: lb.q by inject(named("videoTimeIntervalFormatter"))

    private val uriPermissionHandler: ob.w by inject()

    /**
     * Rebuilt from the current top inset and render size on every inset dispatch.
     */
    private val insetsListener: (WindowInsets) -> Unit = { insets ->
        val vm = viewModel
        val renderParams = viewModel.Q
        val systemWindowInsetTop = insets.systemWindowInsetTop
        val renderSize = renderParams.b
        vm.L(eb.s2_2(systemWindowInsetTop, renderSize))
    }

    var pendingMode: ob.y_2 = ob.y_2.NORMAL

    private val focusViewProvider: ya.j_2 by inject()

    private val overlayActionCallback = object : CameraOverlayView.a_2 {
        override fun a(zoom: Int) {
            val vm = viewModel
            // P0 is what onDestroyView restores the zoom to after a gallery session, so it is only
            // recorded outside one. O0 is set true only for GALLERY_SESSION (in onCreate and
            // onResume), so zooming inside a gallery session leaves the saved value alone.
            if (!vm.O0) {
                vm.P0 = zoom
            }
            vm.H.provide().t(zoom)
        }

        override fun c(value: Float) {
            val vm = viewModel
            vm.viewModelScope.launch(
                ib.e_2.a.c,
                block = eb.h1_2(null, vm, value) as suspend CoroutineScope.() -> Unit
            )
        }

        override fun d(): Boolean {
            return viewModel.N.b()
        }

        override fun e() {
            val vm = viewModel
            vm.D(eb.y1_2(vm))
        }

        override fun f() {
            // Ignored unless resumed, so a late callback cannot change a1 after pause.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val vm = viewModel
                vm.a1 = eb.q2_2.a_2
                vm.H.provide().d()
            }
        }

        override fun g(speedOption: eb.z0_2) {
            viewModel.l0.value = speedOption.d
            f0()
        }

        // A failure to record is logged and swallowed, so the overlay keeps running.
        override fun h() {
            try {
                viewModel.M()
            } catch (e: IOException) {
                Log.w("CameraFragment", "Cannot record video", e)
                g50.e_2.a?.a("CameraFragment", "Cannot record video")
            }
        }

        override fun i(value: Float) {
            viewModel.i(value)
        }

        override fun j() {
            viewModel.A(eb.e2_2.f_2(0))
        }

        // The same b.j that setAudioTrack passes as the maximum duration.
        override fun k(): Long {
            return viewModel.b.j
        }

        override fun l() {
            val vm = viewModel
            vm.D(eb.x1_2(vm))
        }

        override fun m(): Long {
            return viewModel.t()
        }

        override fun n(): Long {
            val vm = viewModel
            return vm.t() - vm.N.d()
        }
    }

    private val checkedEffectCallback = object : gc.i_2.a_2 {
        override fun a(effect: CheckableArEffect) {
            val effectName = effect.arEffect.name
            // checked marks the effect that is applied now, so tapping a checked effect cancels
            // and tapping an unchecked one applies.
            if (!effect.checked) {
                val arEffect = effect.arEffect
                when (arEffect.typeId) {
                    TYPE_COLOR_EFFECT -> {
                        val vm = viewModel
                        vm.viewModelScope.launch(
                            ib.e_2.a.c,
                            block = eb.g1_2(null, vm, arEffect) as suspend CoroutineScope.() -> Unit
                        )
                    }
                    TYPE_MASK -> {
                        val vm = viewModel
                        vm.viewModelScope.launch(
                            ib.e_2.a.c,
                            block = eb.i1_2(null, vm, arEffect) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                // Applied masks with an empty name are not reported.
                if (effectName.isNotEmpty() && effect.arEffect.typeId == TYPE_MASK) {
                    viewModel.n("mask_applied", effectName)
                }
            } else {
                // Cancellation follows the overlay's current effect type, not the tapped effect's
                // typeId.
                val effectTypeId = binding.cameraOverlayView.effectTypeId
                if (effectTypeId == TYPE_COLOR_EFFECT) {
                    val vm = viewModel
                    vm.viewModelScope.launch(
                        ib.e_2.a.c,
                        block = eb.j1_2(vm, null) as suspend CoroutineScope.() -> Unit
                    )
                } else if (effectTypeId == TYPE_MASK) {
                    viewModel.k()
                }
                if (effect.arEffect.typeId == TYPE_MASK) {
                    viewModel.n("mask_canceled", effectName)
                }
            }
            when (effect.arEffect.typeId) {
                TYPE_COLOR_EFFECT -> {
                    val handler = viewModel.j
                    handler.h = if (!effect.checked) effect.arEffect else handler.b()
                    handler.d()
                }
                TYPE_MASK -> {
                    val handler = viewModel.j
                    val message = "Toggle last mask effect = $effect"
                    Log.d("CameraAREffectHandler", message)
                    g50.e_2.a?.a("CameraAREffectHandler", message)
                    // Captured before B is replaced, so the cancel event below names the mask that
                    // was switched off.
                    val lastMaskName = handler.B.name
                    if (!effect.checked) {
                        handler.B = effect.arEffect
                        handler.k()
                    } else {
                        handler.B = handler.n()
                        if (handler.G) {
                            handler.q()
                        }
                    }
                    if (lastMaskName.isNotEmpty()) {
                        val uri = Uri.parse(effect.arEffect.uri)
                        // An empty uri means the mask was switched off.
                        if (uri == Uri.EMPTY) {
                            handler.a("mask_canceled", lastMaskName, "camera")
                            if (handler.G) {
                                handler.q()
                            }
                        }
                    }
                    handler.p()
                }
            }
        }

        override fun b(effect: CheckableArEffect) {
            effect.isDownloading = true
            viewModel.k()
            when (effect.arEffect.typeId) {
                TYPE_COLOR_EFFECT -> {
                    viewModel.j.h = effect.arEffect
                }
                TYPE_MASK -> {
                    val handler = viewModel.j
                    val message = "Set last mask effect = $effect"
                    Log.d("CameraAREffectHandler", message)
                    g50.e_2.a?.a("CameraAREffectHandler", message)
                    handler.B = effect.arEffect
                }
            }
            val vm = viewModel
            val scope = vm.viewModelScope
            val handler = vm.j
            val message = "Download effect = $effect"
            Log.d("CameraAREffectHandler", message)
            g50.e_2.a?.a("CameraAREffectHandler", message)
            val downloading = handler.A
            // The name set in handler.A guards against starting a second download for the same
            // effect. isDownloading and the last effect above are still updated on a repeat tap.
            if (!downloading.contains(effect.arEffect.name)) {
                downloading.add(effect.arEffect.name)
                handler.p()
                scope.launch(block = ya.b_2(handler, effect, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    private val gesturesCallback = object : CameraGesturesView.a_2 {
        override fun a(zoom: Int) {
            val vm = viewModel
            // Same rule as the overlay zoom callback: P0 changes only outside a gallery session,
            // so the zoom can be restored in onDestroyView.
            if (!vm.O0) {
                vm.P0 = zoom
            }
            vm.H.provide().t(zoom)
        }

        // Taps are ignored unless the fragment is resumed.
        override fun b(event: MotionEvent, x: Float, y: Float) {
            if (!isResumed) {
                return
            }
            val binding = binding
            if (!exposureGestureBlocked && !usesTouches) {
                val context = context
                if (context != null) {
                    val focusView = focusViewProvider.e(context)
                    val provider = focusViewProvider
                    provider.c()
                    // Both axes are offset by half the measured width. For example, a 120-pixel
                    // view tapped at (300, 500) is placed at (240, 440).
                    val halfSize = (focusView.measuredWidth / 2).toFloat()
                    focusView.x = x - halfSize
                    focusView.y = y - halfSize
                    provider.f()
                }
                val vm = viewModel
                val width = binding.surfaceView.width
                val height = binding.surfaceView.height
                vm.H.provide().i(x, y, width, height)
            } else {
                // When exposure gestures are blocked or the effect uses touches, the raw event
                // goes to the effect's touch listener instead of setting focus.
                val onTouchListener = viewModel.H.provide().s().onTouchListener
                onTouchListener?.onTouch(binding.surfaceView, event)
            }
        }

        override fun c() {
            if (viewModel.b.o) {
                // Goes through the switch button's click listener, so the same handler as a direct
                // tap runs.
                binding.cameraOverlayView.cameraOverlayBinding.cameraOverlaySwitchBtn.performClick()
            }
        }
    }

    /**
     * Main-thread only lazy. It throws if the fragment has no arguments or the key is missing, so
     * instances must come from newInstance.
     */
    private val sessionType: CameraSessionType by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getSerializable("EXTRA_SESSION_TYPE") as CameraSessionType
    }

    private val pipConfig: ya.x_2? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<ya.x_2>("EXTRA_PICTURE_IN_PICTURE_CONFIG")
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    /**
     * A missing bundle becomes an empty Bundle, so later reads never see null.
     */
    private val extraBundle: Bundle by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBundle("EXTRA_BUNDLE") ?: Bundle()
    }

    /**
     * parametersOf reads sessionType, so the arguments must be set before the first access.
     */
    private val viewModel: eb.d1_2 by viewModel { parametersOf(sessionType) }

    fun goNext() {
        if (!viewModel.b.f) {
            val waitDialog = binding.cameraWaitDialog
            waitDialog.visibility = View.VISIBLE
            val dialogBinding = waitDialog.e
            dialogBinding.waitDialogBlurView.visibility = View.VISIBLE
            dialogBinding.waitDialogImageView.visibility = View.GONE
        }
        // The waiting overlay is shown only when b.f is false, and it is hidden again on each
        // failure path below.
        viewModel.J(false)
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            if (viewModel.N.b()) {
                callback?.t(viewModel.v())
            } else {
                kc.g_2.i(binding.cameraParentView, getRecordFirstVideoMessage())
            }
        } else {
            val activity = requireActivity()
            val records = viewModel.N.c()
            val uris = ArrayList<Uri>()
            for (record in records) {
                uris.add(record.sourceUri)
                val extraUri = record.g()
                if (extraUri != null) {
                    uris.add(extraUri)
                }
            }
            // URI permissions are granted for every source and extra URI before any branch runs,
            // including the ones that pass nothing on.
            uriPermissionHandler.a(uris, activity)
            val binding = binding
            if (viewModel.N.a()) {
                binding.cameraWaitDialog.visibility = View.GONE
                kc.g_2.i(binding.cameraParentView, getRecordFirstVideoMessage())
            } else if (viewModel.N.b()) {
                // viewModel.c selects which callback receives the records.
                if (viewModel.c) {
                    val records = viewModel.N.c()
                    callback?.E(records, viewModel.x())
                } else {
                    val records = viewModel.N.c()
                    callback?.R(records, viewModel.x())
                }
            } else {
                binding.cameraWaitDialog.visibility = View.GONE
                kc.g_2.i(binding.cameraParentView, getRecordFirstVideoMessage())
                // This branch runs only when N.a() is false, which is the condition
                // deleteLastRecord needs in order not to throw.
                if (!viewModel.b.f) {
                    deleteLastRecord()
                }
            }
        }
    }

    fun setExposureGestureBlocked(blocked: Boolean) {
        exposureGestureBlocked = blocked
        binding.cameraOverlayView.cameraOverlayBinding.h.setExposureGestureEnabled(!blocked)
    }

    fun observeEffects(typeId: Int, viewState: eb.e2_2) {
        val binding = binding
        val overlay = binding.cameraOverlayView
        var orderedNames: List<String> = emptyList()
        // orderedNames is still the initial empty list here and at masks.value below. It is
        // reassigned later, so only s1_2 gets the filled order.
        overlay.X0.f(orderedNames)
        if (typeId == TYPE_COLOR_EFFECT) {
            kc.l_2.a(viewModel.g0).observe(viewLifecycleOwner, kc.v_2(eb.u0_2(binding, viewState)))
        } else if (typeId == TYPE_MASK) {
            val vm = viewModel
            val masks = vm.H0
            masks.value = orderedNames
            val handler = vm.j
            masks.removeSource(handler.q)
            val selector = eb.t1_2.h
            val effectsData = handler.q
            val effects = effectsData.value as List<CheckableArEffect>?
            if (effects != null) {
                val names = ArrayList<String>()
                orderedNames = names
                // The empty mask and the pinned masks go first, the rest follow sorted.
                val pinnedNames = mutableListOf(handler.n().name)
                pinnedNames.addAll(handler.m.provide())
                names.addAll(pinnedNames)
                // Pinned names are left out of the sorted rest, so an effect named in the pinned
                // list appears once, in its pinned slot. For example, pinned [P] and effects [C,
                // P, B] give [n().name, P] followed by C and B sorted by selector.
                val rest = effects.filter { !pinnedNames.contains(it.arEffect.name) }
                names.addAll(rest.sortedWith(compareBy(selector)).map { it.arEffect.name })
            }
            // MediatorLiveData.addSource throws if the same source is already registered with a
            // different observer, so removeSource above must run first for this method to be
            // called again.
            masks.addSource(effectsData, eb.d1_2.j(eb.s1_2(masks, orderedNames)))
            kc.l_2.a(vm.H0).observe(viewLifecycleOwner, kc.v_2(eb.v0_2(binding, viewState)))
        }
        binding.cameraOverlayView.setCameraViewState(viewState)
    }

    fun showHint(hint: bb.a_2) {
        val hintManager = viewModel.d
        // A weak reference, so the hint manager does not keep the context alive; context may
        // already be null.
        val reference = WeakReference(context)
        hintManager.a(reference, childFragmentManager, hint, false, eb.w0_2.h, eb.x0_2.h, eb.y0_2.h)
    }

    /**
     * The host activity must implement GalleryPermissionRequestHandler, or the cast throws
     * ClassCastException.
     */
    fun requestGalleryPermissions() {
        Log.d("CameraFragment", "requestGalleryPermissions")
        g50.e_2.a?.a("CameraFragment", "requestGalleryPermissions")
        (requireActivity() as GalleryPermissionRequestHandler).K()
    }

    override fun B(range: IntRange) {
        val vm = viewModel
        val loader = imageLoader
        // The previous load is cancelled first, so only the most recent range keeps loading into
        // W0.
        vm.W0?.cancel()
        vm.W0 = vm.viewModelScope.launch(
            ib.e_2.a.c,
            block = eb.c2_2(null, vm, range, loader) as suspend CoroutineScope.() -> Unit
        )
    }

    fun showExitDialog() {
        // Exiting disables the back callback. Staying re-enables it, so later back presses reach
        // handleBackPress again.
        val onExit = {
            backPressedCallback.isEnabled = false
            viewModel.l()
            viewModel.X.observe(viewLifecycleOwner, eb.e_2(this, true))
        }
        val onStay = {
            backPressedCallback.isEnabled = true
            viewModel.l()
            viewModel.X.observe(viewLifecycleOwner, eb.e_2(this, false))
        }
        viewModel.h.a(childFragmentManager, false, onStay, onExit, eb.s0_2.h, eb.t0_2.h)
    }

    override fun D(item: wb.c_2) {
        // A null or any other ordinal is handed to the view model. Only ordinals 1 and 2 show an
        // error and stop.
        when (item.b()?.ordinal) {
            1 -> kc.g_2.i(binding.cameraParentView, getString(R.string.err_green_screen_broken_file))
            2 -> kc.g_2.i(binding.cameraParentView, getString(R.string.err_green_screen_not_supported_file))
            else -> viewModel.P(item, imageLoader)
        }
    }

    /**
     * A denial does nothing here. The controller is only started once permission is granted.
     */
    override fun E(granted: Boolean) {
        if (granted) {
            val galleryGranted = kc.g_2.d(requireActivity(), kc.g_2.a)
            // Without gallery permission, the gallery button falls back to the empty icon instead
            // of a thumbnail.
            if (!galleryGranted) {
                val overlay = binding.cameraOverlayView
                val galleryBtn = overlay.cameraOverlayBinding.cameraOverlayGalleryBtn
                galleryBtn.background = null
                galleryBtn.setImageResource(overlay.E0)
                galleryBtn.setContentDescription(R.string.titled_image_icon_cd_empty)
            }
            val vm = viewModel
            val controller = vm.H.provide()
            controller.a()
            controller.k(true)
            controller.c()
            // A null flashlight value counts as off, so the flashlight is only switched on again
            // when n0 is explicitly true.
            val flashlightEnabled = vm.n0.value ?: false
            if (flashlightEnabled) {
                controller.E(true)
            }
            if (galleryGranted && vm.b.u && vm.C()) {
                vm.viewModelScope.launch(
                    Dispatchers.Main,
                    block = eb.m1_2(vm, null) as suspend CoroutineScope.() -> Unit
                )
            }
            vm.L0.value = true
        }
    }

    override fun P() {
        val granted = kc.g_2.d(requireActivity(), kc.g_2.a)
        val message = "onGreenScreenSelectFromGallery, granted = $granted"
        Log.d("CameraFragment", message)
        g50.e_2.a?.a("CameraFragment", message)
        val mode = ob.y_2.GREEN_SCREEN
        if (granted) {
            openGallery(mode)
        } else {
            pendingMode = mode
            requestGalleryPermissions()
        }
    }

    override fun V() {
        Log.d("CameraFragment", "onGreenScreenRequestPermission")
        g50.e_2.a?.a("CameraFragment", "onGreenScreenRequestPermission")
        pendingMode = ob.y_2.GREEN_SCREEN_REQUEST
        requestGalleryPermissions()
    }

    override fun X(granted: Boolean) {
        val message = "onGalleryPermissionsGranted = $pendingMode, granted = $granted"
        Log.d("CameraFragment", message)
        g50.e_2.a?.a("CameraFragment", message)
        if (granted) {
            (viewModel.C as? lb.z_2)?.f()
        }
        // Dispatch uses ob.y_2 ordinals, so reordering that enum changes which branch runs.
        // Ordinal 2 runs whether or not permission was granted, and ordinals above 5 do nothing.
        when (pendingMode.ordinal) {
            0, 1, 5 -> if (granted) openGallery(pendingMode)
            2 -> findGreenScreenDialog()?.m0()
            3, 4 -> {
                val unhandled = "Unhandled state - $pendingMode"
                Log.w("CameraFragment", unhandled, null)
                g50.e_2.a?.a("CameraFragment", unhandled)
            }
        }
    }

    /**
     * The Sequence is lazy, so the filter runs over the parent's children as they are when it is
     * iterated, not when this is called.
     */
    override fun e0(): Sequence<View> {
        val parentView = binding.cameraParentView
        val views = parentView.children.filter { view ->
            view != binding.surfaceView && view != binding.cameraOverlayView && view != binding.cameraWaitDialog
        }
        val timeLineView =
            binding.cameraOverlayView.cameraOverlayBinding.cameraOverlayTimeLineRecorderView
        return views + timeLineView
    }

    override fun i() {
        val vm = viewModel
        // toList() iterates a snapshot, so changes that vm.m or the pop make to the list from v()
        // do not disturb the loop.
        for (record in vm.v().toList()) {
            val records = vm.N
            // Stack.lastElement() throws NoSuchElementException on an empty stack. Only records
            // equal to the current last element are released.
            val lastRecord = records.stack.lastElement()
            if (record == lastRecord) {
                if (!records.a()) {
                    records.stack.pop()
                }
                vm.m(record)
            }
        }
        updateVideoDurations()
        parentFragmentManager.popBackStack()
    }

    fun addRecord(record: vb.r) {
        val records = viewModel.N
        // A record already on the stack is not pushed twice, but a timeline segment is still added
        // for it.
        if (!records.stack.contains(record)) {
            viewModel.N.stack.push(record)
        }
        val overlay = binding.cameraOverlayView
        val duration = record.c()
        val timeLineView = overlay.cameraOverlayBinding.cameraOverlayTimeLineRecorderView
        val minDuration = overlay.I0?.k() ?: 0L
        if (ViewCompat.isLaidOut(timeLineView) && !timeLineView.isLayoutRequested) {
            val mode = timeLineView.d
            val remaining = mode.a - TimeLineRecorderView.a(timeLineView)
            // When remaining is negative, no segment is drawn, but the record is still pushed
            // above.
            if (remaining >= 0L) {
                if (timeLineView.g()) {
                    timeLineView.d()
                }
                val segment = timeLineView.f()
                timeLineView.addView(segment)
                // The last segment is stretched to fill the remaining time rather than leave a gap
                // shorter than minDuration. For example, remaining 5000, duration 4500 and
                // minDuration 1000 give 500 < 1000, so the segment gets 5000. With duration 3000
                // the segment gets 3000.
                segment.setDuration(if (remaining - duration < minDuration) remaining else duration)
            }
        } else {
            // Before layout the view's size is unknown, so the segment is added later by the
            // layout listener with the same duration and minDuration.
            timeLineView.addOnLayoutChangeListener(SegmentAddListener(timeLineView, duration, minDuration))
        }
    }

    fun deleteLastRecord() {
        val timeLineView = binding.cameraOverlayView.cameraOverlayBinding.cameraOverlayTimeLineRecorderView
        val segments = timeLineView.children.toList()
        if (segments.size >= 2) {
            for (segment in segments.takeLast(2)) {
                timeLineView.removeView(segment)
            }
        } else {
            timeLineView.removeAllViews()
        }
        timeLineView.j(hb.a0_2(timeLineView))
        val records = viewModel.N
        // If records.a() is true, nothing is popped and the IllegalStateException below is thrown.
        // The timeline views above are already removed by then.
        val lastRecord = if (records.a()) null else records.stack.pop()
        if (lastRecord == null) {
            throw IllegalStateException("Last record must exist!")
        }
        lastRecord.sourceUri
        viewModel.m(lastRecord)
        updateVideoDurations()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val simpleName = CameraFragment::class.java.simpleName
        // A parent fragment takes precedence over the host context. If neither implements the
        // interface, callback stays null and every use of it is skipped.
        callback = when {
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            this.context is OnActionCallback -> this.context as OnActionCallback
            else -> {
                if (this.context == null) {
                    Log.e(simpleName, "Fragment not attached to host", null)
                    g50.e_2.a?.a(simpleName, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${OnActionCallback::class.java.simpleName} callback"
                    Log.e(simpleName, message, null)
                    g50.e_2.a?.a(simpleName, message)
                }
                null
            }
        }

        galleryResultHandler = when {
            parentFragment is OnGalleryResultHandler -> parentFragment as OnGalleryResultHandler
            this.context is OnGalleryResultHandler -> this.context as OnGalleryResultHandler
            else -> {
                if (this.context == null) {
                    Log.e(simpleName, "Fragment not attached to host", null)
                    g50.e_2.a?.a(simpleName, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${OnGalleryResultHandler::class.java.simpleName} callback"
                    Log.e(simpleName, message, null)
                    g50.e_2.a?.a(simpleName, message)
                }
                null
            }
        }

        // Registered with this fragment as the LifecycleOwner, so the dispatcher drops the
        // callback when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("CameraFragment", "CameraFragment - onCreate")
        g50.e_2.a?.a("CameraFragment", "CameraFragment - onCreate")
        // Values saved here (Q0, P0 via zoom, R0, S0, T0, U0) are restored in onDestroyView. Every
        // setter changed in this branch needs a matching restore there.
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            // Store the camera state to restore it when the gallery session ends.
            val vm = viewModel
            val savedMode = vm.x0.value
            if (savedMode != null) {
                vm.Q0 = savedMode.a as eb.r2_2
            }
            vm.x0.value = gc.p_2(vm.s())
            androidx.compose.ui.platform.r2_2.d = 0f
            vm.H.provide().t(0)
            vm.viewModelScope.launch(
                ib.e_2.a.c,
                block = eb.v1_2(vm, null) as suspend CoroutineScope.() -> Unit
            )
            vm.R0 = vm.u()
            vm.o0.value = false
            val speed = vm.l0.value
            // When l0 has no value, d1 is saved, so the restore in onDestroyView never writes
            // null.
            vm.S0 = speed ?: eb.d1_2.d1
            vm.l0.value = eb.d1_2.d1
            // indexOf returns -1 when the current P value is not in b.v; the saved index then
            // falls back to 0.
            vm.T0 = vm.b.v.indexOf(vm.P.value).takeIf { it >= 0 } ?: 0
            // b.v[0] throws if b.v is empty. The gallery session always starts with the first
            // entry.
            val duration = vm.b.v[0]
            vm.b.b = duration
            vm.k.c(duration)
            vm.P.value = duration
            vm.U0 = vm.B()
            if (vm.U0) {
                vm.j.q()
            }
        } else {
            val vm = viewModel
            val reference = WeakReference<Fragment>(this)
            vm.u.b(reference)
            vm.t.b(reference)
            val scope = vm.viewModelScope
            val handler = vm.j
            Log.d("CameraAREffectHandler", "prepareData")
            g50.e_2.a?.a("CameraAREffectHandler", "prepareData")
            handler.h = handler.b()
            handler.k.a().observeForever(handler.E)
            scope.launch(block = ya.f_2(handler, null) as suspend CoroutineScope.() -> Unit)
        }

        viewModel.O0 = sessionType == CameraSessionType.GALLERY_SESSION
        val vm = viewModel
        // N0 keeps the records that existed when a gallery session started; outside one it is
        // empty.
        vm.N0 = if (vm.O0) vm.N.c() else emptyList()
        vm.F()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            val vm = viewModel
            val handler = vm.j
            Log.d("CameraAREffectHandler", "Restore effects")
            g50.e_2.a?.a("CameraAREffectHandler", "Restore effects")
            handler.i.provide().A()
            handler.h(handler.I)
            handler.f(handler.H)
            handler.h = CheckableArEffect(handler.I, true).arEffect
            handler.d()
            handler.p()
            vm.x0.value = gc.p_2(vm.Q0)
            androidx.compose.ui.platform.r2_2.d = vm.P0.toFloat()
            vm.H.provide().t(vm.P0)
            vm.o0.value = vm.R0
            vm.l0.value = vm.S0
            // T0 indexes the same b.v list, so b.v must still hold that index when the view is
            // destroyed.
            val duration = vm.b.v[vm.T0]
            vm.b.b = duration
            vm.k.c(duration)
            vm.P.value = duration
            // U0 was taken from vm.B() in onCreate, so this restore runs only if the same
            // condition held when the session began.
            if (vm.U0) {
                vm.i(vm.V0)
            }
        }
        val vm = viewModel
        vm.m.release()
        vm.H.provide().B()
        // Paired with observeForever in onViewCreated. A forever observer is not tied to a
        // lifecycle, so it stays registered until removed.
        vm.R.removeObserver(vm.U)
        // The overlay is detached from the parent last, after the controller and player release
        // above.
        binding.cameraParentView.removeView(binding.cameraOverlayView)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped here so the parent or host is not held after detach.
        callback = null
        galleryResultHandler = null
    }

    override fun onPause() {
        val binding = binding
        val parentView: ViewGroup = binding.cameraParentView
        // Paired with addView in onResume. ViewGroup.addView throws if the child still has a
        // parent.
        parentView.removeView(focusViewProvider.e(requireContext()))
        super.onPause()
        Log.d("CameraFragment", "CameraFragment - onPause")
        g50.e_2.a?.a("CameraFragment", "CameraFragment - onPause")
        binding.surfaceView.visibility = View.GONE
        binding.cameraOverlayView.visibility = View.GONE
        val vm = viewModel
        val controller = vm.H.provide()
        controller.b()
        controller.k(false)
        vm.L0.value = false
        val mode = viewModel.x0.value
        // A null mode never matches, so N() runs only for mode b_2.
        if ((mode?.a as eb.r2_2?) == eb.r2_2.b_2) {
            viewModel.N()
        }
    }

    override fun onResume() {
        val binding = binding
        val parentView: ViewGroup = binding.cameraParentView
        // Added before super.onResume and removed in onPause before super.onPause, so the add and
        // the remove stay one to one.
        parentView.addView(focusViewProvider.e(requireContext()))
        super.onResume()
        Log.d("CameraFragment", "CameraFragment - onResume")
        g50.e_2.a?.a("CameraFragment", "CameraFragment - onResume")
        viewModel.O0 = sessionType == CameraSessionType.GALLERY_SESSION
        // return@run skips the p1_2 launch when h0 is ob.q and gallery permission is held. An ob.q
        // without permission falls through to the ob.c0_2 check, which it does not match.
        run {
            if (viewModel.h0.value is ob.q) {
                if (kc.g_2.d(requireActivity(), kc.g_2.a)) {
                    viewModel.E()
                    return@run
                }
            }
            if (viewModel.h0.value is ob.c0_2) {
                val vm = viewModel
                val loader = imageLoader
                vm.viewModelScope.launch(
                    ib.e_2.a.c,
                    block = eb.p1_2(null, vm, loader) as suspend CoroutineScope.() -> Unit
                )
            }
        }
        // Without camera permission the activity is asked to request it. The activity must
        // implement CameraPermissionRequestHandler, or the cast throws ClassCastException.
        if (kc.g_2.d(requireActivity(), kc.g_2.c)) {
            E(true)
        } else {
            (requireActivity() as CameraPermissionRequestHandler).G()
        }
        binding.surfaceView.visibility = View.VISIBLE
        binding.cameraOverlayView.visibility = View.VISIBLE
        val vm = viewModel
        if (vm.B()) {
            val handler = vm.j
            Log.d("CameraAREffectHandler", "Restore beautification intensity")
            g50.e_2.a?.a("CameraAREffectHandler", "Restore beautification intensity")
            handler.i.provide().w(handler.F)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("CameraFragment", "CameraFragment - onViewCreated")
        g50.e_2.a?.a("CameraFragment", "CameraFragment - onViewCreated")
        timeLineMode = TimeLineRecorderView.a_2(viewModel.t())
        val binding = binding
        // Fixes the preview to a 9:16 ratio only when b.w is set.
        if (viewModel.b.w) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.cameraParentView)
            constraintSet.setDimensionRatio(binding.surfaceView.id, "9:16")
            constraintSet.applyTo(binding.cameraParentView)
        }

        val vm = viewModel
        val surfaceView = binding.surfaceView
        surfaceView.holder.addCallback(eb.k1_2(vm))
        val controller = vm.H.provide()
        controller.o(surfaceView)
        controller.r(vm.s.a())
        controller.x(vm.b.p)
        controller.z(vm.q())
        controller.y(vm.X0)
        controller.l(vm.m0.value ?: ca.p_2.BACK)
        controller.D(vm.L?.a ?: yb.d_2.c)
        vm.viewModelScope.launch(
            ib.e_2.a.c,
            block = eb.z1_2(vm, null) as suspend CoroutineScope.() -> Unit
        )
        // Paired with removeObserver in onDestroyView.
        vm.R.observeForever(vm.U)

        val overlay = binding.cameraOverlayView
        overlay.supportsAllRecordingMode = viewModel.y()
        overlay.supportsFlashlight = viewModel.b.d
        overlay.supportsMuteMic = viewModel.b.e
        overlay.supportsPip = viewModel.w()
        overlay.supportsMultiRecords = viewModel.b.f
        overlay.supportsSpeedRecording = viewModel.b.h
        overlay.supportsSwitchFacing = viewModel.b.s
        // Picture-in-picture records its own audio, so external music is not available with it.
        overlay.supportsExternalMusic = viewModel.b.i && !viewModel.w()
        overlay.supportsAudioForPhoto = viewModel.b.x
        val galleryAvailable = viewModel.b.u && viewModel.C()
        // The gallery button is never offered inside a gallery session.
        overlay.supportsGallery = galleryAvailable && sessionType != CameraSessionType.GALLERY_SESSION
        overlay.supportsMaxDurationSwitcher = viewModel.b.c
        overlay.lutIntensityEnabled = false
        // The lazy is read immediately, so every button below shares one handler instance.
        val intervalHandler = lazy(eb.o0_2(this))
        overlay.actionPerIntervalHandler = intervalHandler.value
        val overlayBinding = overlay.cameraOverlayBinding
        ob.d_2.a(overlayBinding.cameraOverlaySwitchBtn, intervalHandler.value, eb.d0_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayFlashlightBtn, intervalHandler.value, eb.g0_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayMuteMicBtn, intervalHandler.value, eb.h0_2(this))
        ob.d_2.a(overlay.musicIconView, intervalHandler.value, eb.i0_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayMusicDeleteBtn, intervalHandler.value, eb.j0_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayGreenScreenBtn, intervalHandler.value, eb.k0_2(this, overlay))
        ob.d_2.a(overlayBinding.cameraOverlayBeautyBtn, intervalHandler.value, eb.l0_2(this, overlayBinding))
        ob.d_2.a(overlayBinding.cameraOverlayColorEffectsBtn, intervalHandler.value, eb.m0_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayMasksBtn, intervalHandler.value, eb.n0_2(this))
        overlayBinding.U.setOnClickListener(eb.a_2(this))
        ob.d_2.a(overlayBinding.cameraOverlayDeleteLastBtn, intervalHandler.value, eb.v_2(this, overlay))

        val tabLayout = overlayBinding.T
        // Passing null removes the long-press tooltip from each tab.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null) {
                TooltipCompat.setTooltipText(tab.view, null)
            }
        }
        // Clearing first keeps recreated views from stacking tab listeners.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(rb.p_2(eb.w(this)))
        val captureMode = viewModel.x0.value
        // The listener is attached before this select, so it receives the initial selection: tab 1
        // for mode a_2, tab 0 otherwise.
        tabLayout.getTabAt(if ((captureMode?.a as eb.r2_2?) == eb.r2_2.a_2) 1 else 0)?.select()

        ob.d_2.a(overlayBinding.cameraOverlayNextBtn, intervalHandler.value, eb.x_2(this))
        val backView = overlayBinding.cameraOverlayBackView
        ob.d_2.a(backView, intervalHandler.value, eb.y_2(this))
        val galleryBtn = overlayBinding.cameraOverlayGalleryBtn
        if (sessionType == CameraSessionType.GALLERY_SESSION) {
            galleryBtn.visibility = View.GONE
            Log.d("CameraOverlayView", "hideAudioContainer")
            g50.e_2.a?.a("CameraOverlayView", "hideAudioContainer")
            overlay.e1 = false
            overlay.u(false)
            overlay.cameraOverlayBinding.cameraOverlayBackView.setImageResource(R.drawable.ic_camera_close)
        }
        ob.d_2.a(galleryBtn, intervalHandler.value, eb.z_2(this))
        ob.d_2.a(overlayBinding.cameraOverlaySpeedBtn, intervalHandler.value, eb.a0_2(this))
        val timerBtn = overlayBinding.cameraOverlayTimerBtn
        ob.d_2.a(timerBtn, intervalHandler.value, eb.b0_2(this, overlayBinding))
        ob.d_2.a(overlayBinding.cameraOverlayPipBtn, intervalHandler.value, eb.c0_2(this))
        val configViewerBinding = overlay.viewCameraConfigViewerBinding
        ob.d_2.a(overlayBinding.cameraOverlayDebugBtn, intervalHandler.value, eb.e0_2(configViewerBinding))
        ob.d_2.a(configViewerBinding.cameraConfigViewerCloseView, intervalHandler.value, eb.f0_2(configViewerBinding))

        overlay.recordingAnimationProvider = lazy(eb.p0_2(this)).value
        overlay.timerAnimationProvider = lazy(eb.q0_2(this)).value
        overlay.timerUpdateProvider = lazy(eb.r0_2(this)).value
        overlay.timerStateProvider = viewModel.g
        overlay.timerActionProvider = viewModel.f
        val timerState = viewModel.g.b(timerBtn)
        if (timerState != null) {
            viewModel.O.value = timerState
        }
        overlay.imageLoader = imageLoader
        overlay.durationFormatter = galleryDurationFormatter
        overlay.timeLineDurationFormatter = timelineDurationFormatter
        overlay.setTimeLineMode(timeLineMode)

        val closeDescription = overlay.context.getString(R.string.control_description_camera_normal_close)
        backView.description = closeDescription

        overlay.actionCallback = overlayActionCallback

        val pipViewModel = viewModel
        val pip = pipConfig
        // M0 is cleared before showing, so the settings dialog opens at most once per view model
        // even when the view is recreated.
        val showPipSettings = if (pipViewModel.w() && pip != null && pip.e && pipViewModel.M0) {
            pipViewModel.M0 = false
            true
        } else {
            false
        }
        if (showPipSettings) {
            showPipSettings()
        }
        val overlayView = binding.cameraOverlayView
        overlayView.checkedEffectActionCallback = checkedEffectCallback

        viewModel.M.observe(viewLifecycleOwner) { event ->
            val state = event?.a() ?: return@observe
            if (state is eb.d1_2.b_2.b_3) {
                val cameraOverlay = binding.cameraOverlayView
                val button = cameraOverlay.cameraOverlayBinding.cameraOverlayGalleryBtn
                button.background = null
                button.setImageResource(cameraOverlay.E0)
                button.setContentDescription(R.string.titled_image_icon_cd_empty)
            } else if (state is eb.d1_2.b_2.a_2) {
                val cameraOverlay = binding.cameraOverlayView
                val sourceUri = state.a
                val button = cameraOverlay.cameraOverlayBinding.cameraOverlayGalleryBtn
                button.setImageBackgroundResource(cameraOverlay.F0)
                val loader = cameraOverlay.Z0
                if (loader != null) {
                    ob.s_2.a_2.a(loader, button.imageView, sourceUri, null, cameraOverlay.G0.toInt(), false, 220)
                }
                button.setContentDescription(R.string.titled_image_icon_cd_resource)
            }
        }
        viewModel.G0.observe(viewLifecycleOwner) { event ->
            var session = event?.a() ?: return@observe
            // The stack and the timeline are cleared together before records are re-added, so they
            // start the session in step.
            viewModel.N.stack.clear()
            binding.cameraOverlayView.cameraOverlayBinding.cameraOverlayTimeLineRecorderView.removeAllViews()
            // When b.f is false, the session keeps no records.
            if (!viewModel.b.f) {
                session = nb.b_2(session.d, emptyList(), session.f)
            }
            if (sessionType != CameraSessionType.GALLERY_SESSION) {
                // Gallery-type records are released rather than drawn on the timeline. In a
                // gallery session no record is added at all.
                for (record in session.e) {
                    if (record.type != ob.h0_2.GALLERY) {
                        addRecord(record)
                        continue
                    }
                    viewModel.m(record)
                }
                updateVideoDurations()
            }
            val beauty = viewModel.e0.value
            setBeautyEnabled(if (beauty != null) beauty.a as Boolean else false)
        }
        viewModel.a0.observe(viewLifecycleOwner, eb.`d_2$d0`(binding, this))
        viewModel.I0.observe(viewLifecycleOwner) { track: lb.l0_2? ->
            val cameraOverlay = binding.cameraOverlayView
            val title = track?.e
            var subtitle = track?.g
            cameraOverlay.O0 = title
            if (cameraOverlay.Q0) {
                // For example, title "Song" with subtitle "Artist" and no subtitle line shows
                // "Song - Artist" with an empty subtitle.
                if (title != null && subtitle != null) {
                    cameraOverlay.musicIconView.setDescriptionGravity(Gravity.START)
                    // Without a subtitle line the artist is shown after the title.
                    if (!cameraOverlay.musicIconView.subtitleAvailable) {
                        cameraOverlay.O0 = title
                        if (subtitle.isNotEmpty()) {
                            cameraOverlay.O0 = "${cameraOverlay.O0} - $subtitle"
                        }
                        subtitle = ""
                    }
                }
                val musicIconView = cameraOverlay.musicIconView
                musicIconView.description = cameraOverlay.O0
                    ?: cameraOverlay.context.getString(R.string.control_description_music)
                cameraOverlay.musicIconView.subtitle = subtitle ?: ""
            }
            cameraOverlay.C()
            cameraOverlay.setTrackDeleteVisibility(track != null)
            val trackViewModel = viewModel
            val player = trackViewModel.m
            if (track == null) {
                player.e(true)
            } else {
                player.h(track.f)
            }
            // The timeline mode is rebuilt only when the track differs from x(), since its
            // duration comes from t().
            val changed = if (trackViewModel.x() == track) {
                false
            } else {
                trackViewModel.J0.d(track, eb.d1_2.c1[0])
                trackViewModel.K(trackViewModel.D.c && track != null)
                true
            }
            if (changed) {
                timeLineMode = TimeLineRecorderView.a_2(viewModel.t())
                binding.cameraOverlayView.setTimeLineMode(timeLineMode)
            }
        }
        viewModel.b0.observe(viewLifecycleOwner, eb.`d_2$e0`(binding, this))
        viewModel.T.observe(viewLifecycleOwner) { event ->
            val show = event?.a() ?: return@observe
            if (show as Boolean) {
                showHint(bb.a_2.PIP_USE_HEADPHONES)
            }
        }
        viewModel.p0.observe(viewLifecycleOwner, eb.`d_2$g0`(binding))
        viewModel.q0.observe(viewLifecycleOwner) { event ->
            event?.a() ?: return@observe
            val hintManager = viewModel.d
            val reference = WeakReference(context)
            hintManager.a(
                reference,
                childFragmentManager,
                bb.a_2.USE_MASK_TO_RECORD_VIDEO,
                false,
                eb.`d_2$v`.h,
                eb.`d_2$w`.h,
                eb.`d_2$x`.h
            )
        }
        kc.l_2.a(viewModel.r0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$y`(binding)))
        kc.l_2.a(viewModel.P).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$k`(binding, this)))
        kc.l_2.a(viewModel.s0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$l`(binding)))
        kc.l_2.a(viewModel.t0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$m`(binding)))
        kc.l_2.a(viewModel.u0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$n`(binding)))
        kc.l_2.a(viewModel.v0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$o`(binding)))
        kc.l_2.a(viewModel.w0).observe(viewLifecycleOwner, kc.v_2(eb.`d_2$p`(binding, this)))
        viewModel.x0.observe(viewLifecycleOwner, eb.`d_2$i0`(binding))
        kc.l_2.a(viewModel.h0).observe(viewLifecycleOwner, kc.v_2 { actionProvider: ob.p_2 ->
            usesTouches = actionProvider.l().usesTouches
            if (actionProvider is ob.q) {
                viewModel.I(ca.p_2.FRONT)
            }
            val providerViewModel = viewModel
            val loader = imageLoader
            providerViewModel.viewModelScope.launch(
                ib.e_2.a.c,
                block = eb.p1_2(null, providerViewModel, loader) as suspend CoroutineScope.() -> Unit
            )
            Unit
        })
        kc.l_2.a(viewModel.F0).observe(viewLifecycleOwner, kc.v_2 { items: List<*> ->
            val dialog = findGreenScreenDialog()
            if (dialog != null) {
                val message = "setMediaResources count = ${items.size}"
                Log.d("GreenScreenDialog", message)
                g50.e_2.a?.a("GreenScreenDialog", message)
                if (dialog.isVisible) {
                    // The first item is always present, so one item means no media.
                    val isEmpty = items.size <= 1
                    dialog.k0().greenScreenEmptyTextView.visibility =
                        if (isEmpty) View.VISIBLE else View.INVISIBLE
                    dialog.k0().greenScreenEffectsView.visibility =
                        if (!isEmpty) View.VISIBLE else View.GONE
                    (dialog.y.value as hb.p_2).f(items)
                    if (dialog.A) {
                        dialog.l0(items)
                        dialog.A = false
                    }
                }
            }
            Unit
        })
        viewModel.i0.observe(viewLifecycleOwner, eb.`d_2$j0`(binding))
        viewModel.y0.observe(viewLifecycleOwner) { event ->
            val enabled = event?.a() ?: return@observe
            callback?.N(enabled as Boolean)
        }
        viewModel.k0.observe(viewLifecycleOwner, eb.`d_2$a0`(binding))
        val currentBinding = this.binding
        kc.l_2.a(viewModel.c0).observe(viewLifecycleOwner, kc.v_2(eb.j_2(currentBinding)))
        kc.l_2.a(viewModel.d0).observe(viewLifecycleOwner, kc.v_2(eb.k_2(currentBinding)))
        kc.l_2.a(viewModel.f0).observe(viewLifecycleOwner, kc.v_2(eb.l_2(currentBinding)))
        kc.l_2.a(viewModel.V).observe(viewLifecycleOwner, kc.v_2(eb.m_2(currentBinding, this)))
        viewModel.e0.observe(viewLifecycleOwner, eb.o_2(this))
        viewModel.Z.observe(viewLifecycleOwner, eb.p_2(this))
        viewModel.Y.observe(viewLifecycleOwner, eb.q(this))
        viewModel.W.observe(viewLifecycleOwner, eb.r(this))
        kc.l_2.a(viewModel.m0).observe(viewLifecycleOwner, kc.v_2(eb.n_2(currentBinding)))
        kc.l_2.a(viewModel.l0).observe(viewLifecycleOwner, kc.v_2(eb.g_2(currentBinding)))
        kc.l_2.a(viewModel.n0).observe(viewLifecycleOwner, kc.v_2(eb.h_2(currentBinding)))
        kc.l_2.a(viewModel.o0).observe(viewLifecycleOwner, kc.v_2(eb.i_2(currentBinding)))

        // Compared by ordinal, so this depends on the declaration order of CameraSessionType.
        if (sessionType.ordinal == 1) {
            setAudioTrack(requireArguments().getParcelable("EXTRA_AUDIO_TRACK_DATA"))
        }
        val speed = viewModel.z()
        // Falls back to X1 when no option's d equals the current speed.
        val speedOption = eb.z0_2.values().firstOrNull { it.d == speed }
        overlayView.setSpeed(speedOption ?: eb.z0_2.X1)
        overlayView.cameraGestureCallback = gesturesCallback

        viewModel.L0.observe(viewLifecycleOwner) { active: Boolean ->
            callback?.l(active)
        }
        viewModel.z0.observe(viewLifecycleOwner) { color: Int ->
            binding.cameraParentView.setBackgroundColor(color)
        }
        // Called after every observer is registered.
        callback?.g()
    }

    /**
     * Always returns true, so the back press never reaches other handlers while
     * backPressedCallback is enabled.
     */
    fun handleBackPress(): Boolean {
        // Checks run in order. b1 of type eb.t2_2.c_2 wins over everything else.
        if (viewModel.b1 is eb.t2_2.c_2) {
            viewModel.N()
        } else if (viewModel.a1 != eb.q2_2.a_2) {
            if (viewModel.V.value !is eb.e2_2.d_2) {
                f0()
            } else if (sessionType == CameraSessionType.GALLERY_SESSION) {
                if (viewModel.v().isEmpty()) {
                    parentFragmentManager.popBackStack()
                } else {
                    fb.i_2().show(childFragmentManager, "ResetGallerySessionDialog")
                }
            } else if (!viewModel.N.a()) {
                showExitDialog()
            } else if (viewModel.N.a()) {
                // Disabling the callback first lets the next back press reach the dispatcher's
                // other handlers.
                backPressedCallback.isEnabled = false
                viewModel.l()
                viewModel.X.observe(viewLifecycleOwner, eb.e_2(this, true))
            } else {
                showExitDialog()
            }
        }
        return true
    }

    fun setBeautyEnabled(enabled: Boolean) {
        val overlay = binding.cameraOverlayView
        overlay.F = enabled
        overlay.v()
        val vm = viewModel
        if (enabled) {
            val handler = vm.j
            Log.d("CameraAREffectHandler", "Apply beautification")
            g50.e_2.a?.a("CameraAREffectHandler", "Apply beautification")
            val beautyName = handler.j
            // The beauty effect is applied only when j is non-blank and x is present; otherwise
            // enabling only updates the overlay.
            if (!(beautyName == null || beautyName.isBlank())) {
                val beautyEffect: ArEffect? = handler.x
                if (beautyEffect != null) {
                    handler.g(beautyEffect)
                }
            }
        } else {
            vm.viewModelScope.launch(
                ib.e_2.a.c,
                block = eb.l1_2(vm, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }

    fun setSecondaryControlsEnabled(enabled: Boolean) {
        val vm = viewModel
        // A null w0 value is not 0, so the controls are toggled in that case too. Disabled
        // controls are dimmed to 0.3 alpha.
        val applies = vm.w() && vm.w0.value != 0
        if (applies) {
            val overlayBinding = binding.cameraOverlayView.cameraOverlayBinding
            overlayBinding.cameraOverlayMuteMicBtn.isClickable = enabled
            overlayBinding.cameraOverlayMuteMicBtn.alpha = if (enabled) 1.0f else 0.3f
        }
    }

    fun setAudioTrack(track: lb.l0_2?) {
        var isReadable = false
        val trackUri = track?.f
        if (trackUri != null && rb.h_2.e(trackUri)) {
            isReadable = f.b0_2.g(trackUri).canRead()
        }
        if (track != null) {
            // A track that cannot be read directly is only kept when gallery permission is held;
            // otherwise the track is cleared.
            if (!isReadable && !kc.g_2.d(requireActivity(), kc.g_2.a)) {
                viewModel.H(null)
                return
            }
            val validator = viewModel.e
            val maxDuration = viewModel.b.j
            val result = validator.a(track.f, maxDuration)
            // Only result 6 accepts the track. Any other value shows the message from b4.a_2.a, if
            // there is one, and leaves the current track unchanged.
            if (result != 6) {
                val message = b4.a_2.a(result, requireContext())
                if (message != null) {
                    kc.g_2.i(binding.cameraParentView, message)
                }
                return
            }
            viewModel.H(track)
            return
        }
        viewModel.H(null)
    }

    fun showHandsFreeDialog(dialog: eb.i2_2) {
        // Added to the back stack, so a back press pops the dialog first.
        childFragmentManager.beginTransaction()
            .add(dialog, "HandsFreeDialog")
            .addToBackStack("HandsFreeDialog")
            .commit()
    }

    fun getRecordFirstVideoMessage(): String {
        val minDuration = viewModel.b.a
        // Truncates to whole seconds, for example 2500 ms gives 2.
        val seconds = TimeUnit.MILLISECONDS.toSeconds(minDuration)
        val durationMessage = MessageFormat.format(getString(R.string.message_record_video_duration), seconds)
        return String.format(getString(R.string.message_record_first_video), durationMessage)
    }

    fun updateVideoDurations() {
        val records = viewModel.v()
        val durations = records.map { it.c() }
        val vm = viewModel
        vm.H.provide().e(vm.N.d())
        binding.cameraOverlayView.setVideoDurations(durations)
        // Controls are re-enabled once no records remain. Nothing here disables them again.
        if (records.isEmpty()) {
            setSecondaryControlsEnabled(true)
        }
    }

    fun openGallery(mode: ob.y_2) {
        val message = "openGallery = $mode"
        Log.d("CameraFragment", message)
        g50.e_2.a?.a("CameraFragment", message)
        // Stored so that X and the gallery result callbacks report the mode that opened the
        // gallery.
        pendingMode = mode
        viewModel.J(false)
        val vm = viewModel
        val context = requireContext()
        val bundleFlag = androidx.activity.r.q(extraBundle)
        // Only ordinals 0 and 1 build a request bundle; every other mode sends an empty Bundle.
        val bundle = when (mode.ordinal) {
            0 -> com.facebook.react.uimanager.r0_2.a(mode, null, vm.B, null, bundleFlag, 26)
            1 -> com.facebook.react.uimanager.r0_2.a(mode, listOf(vb.m_2.Image), 1, null, bundleFlag, 24)
            else -> Bundle(0)
        }
        when (val result = vm.u.a(context, bundle)) {
            is gc.l_2.a_2.b_2 -> {
                val reference = WeakReference<Fragment>(this)
                val intent = result.a
                // pendingMode is read when the result arrives, not when the gallery was opened. If
                // pendingMode changes in between, the later value is passed on. Null uris become
                // an empty list.
                viewModel.u.c(reference, intent) { uris: List<Uri>? ->
                    galleryResultHandler?.A(pendingMode, uris ?: emptyList())
                }
            }
            is gc.l_2.a_2.a_3 -> {
                val handler = galleryResultHandler
                if (handler != null) {
                    val uris = result.a as List<Uri>?
                    handler.A(pendingMode, uris ?: emptyList())
                }
            }
            null -> {
                Log.w("CameraFragment", "Unhandled state - null", null)
                g50.e_2.a?.a("CameraFragment", "Unhandled state - null")
            }
            else -> {}
        }
    }

    fun showPipSettings() {
        childFragmentManager.beginTransaction()
            .add(gb.e_2(), "PipSettingsDialog")
            .addToBackStack("PipSettingsDialog")
            .commit()
        // The view state is switched together with adding the dialog.
        viewModel.A(eb.e2_2.e_2(0))
    }

    override fun d0(): (WindowInsets) -> Unit {
        return insetsListener
    }

    override fun f0() {
        viewModel.F()
    }

    private fun findGreenScreenDialog(): eb.f2_2? {
        val fragment = childFragmentManager.findFragmentByTag("GreenScreenDialog")
        return fragment as? eb.f2_2
    }

    override fun s() {
        viewModel.E()
    }

    companion object {
        /**
         * Compared against arEffect.typeId and the overlay's effectTypeId.
         */
        private const val TYPE_COLOR_EFFECT = 1000
        private const val TYPE_MASK = 1001

        /**
         * The keys here must match those read by the lazy properties and in onViewCreated.
         */
        fun newInstance(
            audioTrack: lb.l0_2?,
            pipConfig: ya.x_2?,
            sessionType: CameraSessionType,
            bundle: Bundle?
        ): CameraFragment {
            val fragment = CameraFragment()
            fragment.arguments = bundleOf(
                "EXTRA_AUDIO_TRACK_DATA" to audioTrack,
                "EXTRA_PICTURE_IN_PICTURE_CONFIG" to pipConfig,
                "EXTRA_SESSION_TYPE" to sessionType,
                "EXTRA_BUNDLE" to bundle
            )
            return fragment
        }
    }

    /**
     * goNext sends records to E or R depending on viewModel.c, and to t in a gallery session.
     */
    interface OnActionCallback : GalleryPermissionRequestHandler, CameraPermissionRequestHandler {
        fun E(records: List<vb.r>, audioTrack: lb.l0_2?)

        fun N(enabled: Boolean)

        fun R(records: List<vb.r>, audioTrack: lb.l0_2?)

        fun g()

        fun l(active: Boolean)

        fun t(records: ArrayList<vb.r>)
    }
}
