/*
 * Shows auto-cut progress as a percentage in a non-dimming dialog driven by the activity-scoped
 * AutoCutViewModel's presentationState. Progress states update the text and bar, Idle resets both
 * to zero, and Finished dismisses the dialog. A Callback found at attach time hears onDismiss
 * whenever the view is destroyed, and onCancel only when back is pressed in a dialog opened from
 * the editor. The editor flag is read from arguments in onCreate, before the dialog and view that
 * use it are built.
 */
package autocut

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import databinding.FragmentAutocutProgressDialogBinding
import app.view.setThrottledClickListener
import logging.LoggerHolder
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class AutoCutProgressDialog : DialogFragment(R.layout.fragment_autocut_progress_dialog) {

    interface Callback {
        fun onDismiss()

        fun onCancel()
    }

    private var callback: Callback? = null
    private var openedFromEditor: Boolean = false
    private val viewModel: AutoCutViewModel by activityViewModel()
    private val binding: FragmentAutocutProgressDialogBinding by viewBinding(FragmentAutocutProgressDialogBinding::bind)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the host context; if neither implements Callback,
        // an error is logged and callback stays null, so every later notification is skipped.
        callback = parentFragment as? Callback
            ?: this.context as? Callback
            ?: run {
                if (this.context == null) {
                    Log.e(TAG, "Fragment not attached to host", null)
                    LoggerHolder.logger?.error(TAG, "Fragment not attached to host")
                } else {
                    val message = "Can not get ${Callback::class.java.simpleName} callback"
                    Log.e(TAG, message, null)
                    LoggerHolder.logger?.error(TAG, message)
                }
                null
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments or a missing key leave this false, so the cancel button stays
            // visible and back press does not call onCancel.
            openedFromEditor = it.getBoolean(IS_OPEN_FROM_EDITOR, false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            object : Dialog(requireActivity(), theme) {
                // Dismiss runs first; onCancel then fires only in the editor case, and onDismiss
                // still follows through onDestroyView.
                override fun onBackPressed() {
                    dismiss()
                    if (openedFromEditor) {
                        callback?.onCancel()
                    }
                }
            }
        with(dialog) {
            // Outside touches are ignored, so back press, the cancel button or a Finished state
            // are the ways to close it.
            setCanceledOnTouchOutside(false)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window?.setBackgroundDrawableResource(R.drawable.progress_dialog_background)
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, whichever way the dialog was closed, so callers cannot tell
        // cancel from completion here.
        callback?.onDismiss()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancelButton.isVisible = !openedFromEditor
        binding.cancelButton.setThrottledClickListener(3) { dismiss() }
        // Bound to the view lifecycle, so updates stop once the view is destroyed and resume with
        // the current state on recreation.
        viewModel.presentationState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is PresentationState.Progress -> updateProgress(state.percent)
                is PresentationState.Idle -> {
                    updateProgress(0)
                }
                is PresentationState.Finished -> {
                    dismiss()
                }
            }
        }
    }

    private fun updateProgress(progress: Int) {
        // The percent goes through the number_percent format string, so 42 fills that string with
        // 42 while the bar is set to 42.
        binding.progressNumber.text = getString(R.string.number_percent, progress)
        binding.progressBar.setProgress(progress)
    }

    companion object {

        private val TAG = AutoCutProgressDialog::class.java.simpleName

        private const val IS_OPEN_FROM_EDITOR = "isOpenFromEditor"
    }
}
