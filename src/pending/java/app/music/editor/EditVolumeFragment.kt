/*
 * A bottom sheet with one video volume slider. Volume and availability come from its arguments and
 * are read lazily on first use. On attach it looks for its callback in the parent fragment first,
 * then in the host context. If neither implements it, it logs an error and leaves the callback
 * null. The sheet can't be cancelled by an outside touch, and its views are wired when it shows.
 */
package app.music.editor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.logging.LoggerHolder
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.veui.databinding.FragmentEditVolumeBinding
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EditVolumeFragment : BottomSheetDialogFragment(R.layout.fragment_edit_volume) {

    val binding by viewBinding(FragmentEditVolumeBinding::bind)

    /**
     * A missing argument gives 0, the bundle default. NONE skips locking, so the value is meant to
     * be read from one thread.
     */
    val volume by lazy(LazyThreadSafetyMode.NONE) { requireArguments().getInt("EXTRA_VOLUME") }

    /**
     * Availability defaults to false when the argument is absent.
     */
    private val available by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean("EXTRA_AVAILABLE", false)
    }

    var callback: EditVolumeCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setCanceledOnTouchOutside(false)
            setOnShowListener(VolumeDialogShowListener(this, this@EditVolumeFragment))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment wins when both it and the context implement the callback.
        callback = when {
            parentFragment is EditVolumeCallback -> parentFragment as EditVolumeCallback
            getContext() is EditVolumeCallback -> getContext() as EditVolumeCallback
            else -> {
                // A null context separates "not attached" from "host doesn't implement the
                // callback"; both cases log and leave the callback null.
                if (getContext() == null) {
                    val tag = EditVolumeFragment::class.java.simpleName
                    val msg = "Fragment not attached to host"
                    Log.e(tag, msg, null)
                    LoggerHolder.logger?.logError(tag, msg)
                } else {
                    val tag = EditVolumeFragment::class.java.simpleName
                    val msg = "Can not get " + EditVolumeCallback::class.java.simpleName + " callback"
                    Log.e(tag, msg, null)
                    LoggerHolder.logger?.logError(tag, msg)
                }
                null
            }
        }
    }

    override fun onDetach() {
        // Clearing the callback makes later listener calls through callback?. do nothing.
        callback = null
        super.onDetach()
    }

    fun isAvailable() = available

    companion object
}
