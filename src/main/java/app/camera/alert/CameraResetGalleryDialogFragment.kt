/*
 * A confirmation dialog with discard and cancel buttons that tapping outside cannot close. On
 * attach it looks up its Callback, first in the parent fragment and then in the host context, and
 * logs when neither implements it. The discard button dismisses the dialog and then calls
 * onCancel. The cancel button and the back key only dismiss it.
 */
package app.camera.alert

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import logging.LoggerHolder
import app.ui2.BaseDialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.cameraui.databinding.CameraResetGalleryDialogBinding
import com.misavia.learning.R

internal class CameraResetGalleryDialogFragment : BaseDialogFragment(R.layout.camera_reset_gallery_dialog) {
    private val binding by viewBinding(CameraResetGalleryDialogBinding::bind)
    /**
     * Whatever is assigned here before attachment is overwritten in onAttach, with the found
     * callback or null.
     */
    var callback: Callback? = null

    /**
     * The transparent window background lets the layout draw its own shape. The title feature is
     * requested here, before any content is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = requireActivity().let {
        BackDismissDialog(it, theme).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback comes from the parent fragment first, then from the host context.
        callback = when {
            // A parent fragment that implements Callback takes priority over the activity.
            parentFragment is Callback -> parentFragment as Callback
            this.context is Callback -> this.context as Callback
            else -> {
                val tag = CameraResetGalleryDialogFragment::class.java.simpleName
                // Both failure branches log to Logcat and to the shared logger if one is set, and
                // leave callback null, so button clicks notify no one.
                if (this.context == null) {
                    Log.e(tag, "Fragment not attached to host", null)
                    LoggerHolder.logger?.log(tag, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${Callback::class.java.simpleName} callback"
                    Log.e(tag, message, null)
                    LoggerHolder.logger?.log(tag, message)
                }
                null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clickType 0 selects the branches written for this fragment: discard dismisses and then
        // calls callback?.onCancel, while cancel only dismisses.
        binding.alertDiscardButton.setOnClickListener(DialogButtonClickListener(this, 0))
        binding.alertCancelButton.setOnClickListener(DialogDismissClickListener(this, 0))
    }

    /**
     * The back key dismisses even though the dialog is set non-cancelable, and no callback fires.
     */
    private class BackDismissDialog(context: Context, theme: Int) : Dialog(context, theme) {
        override fun onBackPressed() {
            dismiss()
        }
    }

    interface Callback {
        fun onCancel()
    }
}
