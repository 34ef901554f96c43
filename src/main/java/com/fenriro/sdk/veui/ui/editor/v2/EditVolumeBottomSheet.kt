/*
 * Edits a single volume value with a seek bar inside a bottom sheet. The view binding is assembled
 * by searching the view tree for each required id and fails on the first one that is missing. The
 * volume parameters and the video-or-audio choice come from the fragment arguments. The callbacks
 * are resolved in onAttach from the parent fragment, or else from the host context. Each seek bar
 * change updates the label and forwards the value at once. Cancelling sets the volume back to the
 * original value.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.effects.ui.AdvancedAudioVolumeParams
import app.binding.DialogHeaderBinding
import app.binding.EditVolumeBinding
import com.fenriro.sdk.core.ui.widget.CustomFrameLayout
import com.misavia.learning.R
import app.ui.UiUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import app.editor.callbacks2.BaseBottomSheetDialogFragment
import app.editor.callbacks2.CloseClickListener
import app.editor.callbacks2.EditorConfirmClickListener
import app.editor.callbacks2.EditorTouchBlocker
import app.editor.callbacks2.TouchEventForwarder
import logging.LoggerHolder
import app.music.editor.ZenteToCallbacks

/**
 * Edits one volume value, video or audio depending on KEY_VIDEO_VOLUME. Changes reach
 * ZenteToCallbacks live and are reverted on cancel.
 */
internal class EditVolumeBottomSheet : BaseBottomSheetDialogFragment(R.layout.edit_volume_v2_bottom_sheet) {

    override fun getLogTag() = "EditVolumeV2"

    /**
     * Set in onAttach and left null when neither the parent fragment nor the context implements
     * ZenteToCallbacks. Every call uses ?., so changes are then shown but not forwarded.
     */
    internal var callbacks: ZenteToCallbacks? = null

    /**
     * The root must be a CustomFrameLayout, or the cast throws ClassCastException before any id
     * lookup runs.
     */
    private val binding: EditVolumeBinding by viewBinding { fragment ->
        val view = fragment.requireView()
        val backgroundView = view as CustomFrameLayout
        // Id of the view that could not be found, reported in the exception below
        var missingId = R.id.bottomActionsView
        val headerView = UiUtils.findDescendantViewById(R.id.bottomActionsView, view)
        if (headerView != null) {
            val header = DialogHeaderBinding.bind(headerView)
            missingId = R.id.containerView
            val container = UiUtils.findDescendantViewById(R.id.containerView, view) as ConstraintLayout?
            if (container != null) {
                missingId = R.id.editVolumeTypeView
                val volumeTypeView = UiUtils.findDescendantViewById(R.id.editVolumeTypeView, view) as TextView?
                if (volumeTypeView != null) {
                    missingId = R.id.volumeContainer
                    // volumeContainer and volumeIcon are only checked for presence. Neither is
                    // passed into the binding.
                    if (UiUtils.findDescendantViewById(R.id.volumeContainer, view) as LinearLayout? != null) {
                        missingId = R.id.volumeIcon
                        if (UiUtils.findDescendantViewById(R.id.volumeIcon, view) as ImageView? != null) {
                            missingId = R.id.volumeSeekbar
                            val volumeSeekbar =
                                UiUtils.findDescendantViewById(R.id.volumeSeekbar, view) as AppCompatSeekBar?
                            if (volumeSeekbar != null) {
                                missingId = R.id.volumeValueTV
                                val volumeValueView = UiUtils.findDescendantViewById(R.id.volumeValueTV, view) as TextView?
                                if (volumeValueView != null) {
                                    return@viewBinding EditVolumeBinding(
                                        backgroundView,
                                        header,
                                        container,
                                        volumeTypeView,
                                        volumeSeekbar,
                                        volumeValueView
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its full resource name, so the message reads
        // "package:id/name".
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Defaults to true, so a missing argument means the video volume is edited.
     */
    internal val editVideoVolume by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(KEY_VIDEO_VOLUME, true)
    }
    /**
     * Throws IllegalArgumentException if the params argument is absent, and ClassCastException if
     * it holds another Parcelable type.
     */
    internal val volumeParams by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>(KEY_VOLUME_PARAMS)
        requireNotNull(parcelable) as AdvancedAudioVolumeParams
    }

    private val seekBarListener =
        object : SeekBar.OnSeekBarChangeListener {

            // This also runs for changes made in code, with fromUser false. Setting the initial
            // progress to 70 in onViewCreated therefore forwards 70 with tracking set to false.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                updateVolumeText(progress)
                callbacks?.setTrackingTouch(fromUser)
                callbacks?.setProgress(progress, editVideoVolume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = parentFragment
        // The parent fragment is checked before the host context. The two failure logs differ only
        // in whether the fragment has a context yet.
        callbacks = if (parentFragment is ZenteToCallbacks) {
            getParentFragment() as ZenteToCallbacks?
        } else if (this.context is ZenteToCallbacks) {
            this.context as ZenteToCallbacks?
        } else {
            val tag = EditVolumeBottomSheet::class.java.simpleName
            if (this.context == null) {
                Log.e(tag, "Fragment not attached to host", null)
                LoggerHolder.logger?.log(tag, "Fragment not attached to host")
            } else {
                val message = "Can not get ${ZenteToCallbacks::class.java.simpleName} callback"
                Log.e(tag, message, null)
                LoggerHolder.logger?.log(tag, message)
            }
            null
        }
    }

    /**
     * Reapplies originalVolume, so any value already sent live through setProgress is replaced on
     * cancel.
     */
    override fun onCancelled() {
        callbacks?.apply {
            // restore original volume if cancelled
            setVoiceVolume(volumeParams.originalVolume, editVideoVolume)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val message = "Open with params = $volumeParams"
        Log.d("EditVolumeV2", message)
        LoggerHolder.logger?.log("EditVolumeV2", message)

        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        binding.apply {
            // Fixes the root height to maxHeight, truncated to an Int.
            backgroundView.updateLayoutParams {
                height = maxHeight.toInt()
            }
            backgroundView.setMotionEventListener(TouchEventForwarder(this@EditVolumeBottomSheet))

            header.run {
                titleView.text = getString(R.string.edit_volume_volume)
                doneView.setOnClickListener(CloseClickListener(this@EditVolumeBottomSheet))
                cancelView.setOnClickListener(EditorConfirmClickListener(this@EditVolumeBottomSheet))
            }
            volumeTypeView.text = getString(if (editVideoVolume) R.string.edit_volume_video else R.string.edit_volume_audio)

            container.setOnTouchListener(EditorTouchBlocker())

            volumeSeekbar.apply {
                // The listener is attached before progress is assigned, so the initial assignment
                // reaches the callbacks whenever it changes the value.
                setOnSeekBarChangeListener(seekBarListener)
                progress = volumeParams.originalVolume
                // When the original value is unavailable, the bar is disabled but still shows
                // originalVolume.
                isEnabled = volumeParams.originalAvailable
            }
            // Sets the label directly because onProgressChanged does not run when the progress is
            // already at that value, for example an original volume of 0 on a new bar.
            updateVolumeText(volumeParams.originalVolume)
        }
    }

    /**
     * Logs the value and writes it to the label as a plain integer, with no unit or formatting.
     */
    private fun updateVolumeText(value: Int) {
        val message = "Update value = $value"
        Log.d("EditVolumeV2", message)
        LoggerHolder.logger?.log("EditVolumeV2", message)

        binding.volumeValueView.text = value.toString()
    }

    companion object {
        private const val KEY_VOLUME_PARAMS = "EXTRA_VOLUME_PARAMS"
        private const val KEY_VIDEO_VOLUME = "EDIT_VIDEO_VOLUME"
    }
}
