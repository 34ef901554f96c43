/*
 * Shows an info dialog with a description and one confirm button. Callers set the text, callbacks
 * and canceledOnTouchOutside before the dialog is created, because onCreateDialog and
 * onViewCreated read them only once. The button's ClickDispatcher with type 0 runs onConfirm and
 * then dismisses.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.databinding.FragmentDialogInfoAlertBinding
import com.misavia.learning.R

class InfoAlertDialogFragment : DialogFragment(R.layout.fragment_dialog_info_alert) {
    var onConfirm: () -> Unit = { }
        internal set
    var onBackPressed: () -> Unit = { }
        internal set
    var descriptionText: String = ""
    var buttonText: String = ""
    var canceledOnTouchOutside = true
    private val binding by viewBinding(FragmentDialogInfoAlertBinding::bind)

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        // Overriding onBackPressed replaces the dialog's default back handling, so back dismisses
        // first and then runs the onBackPressed callback.
        val dialog = object : android.app.Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
                this@InfoAlertDialogFragment.onBackPressed()
            }
        }.apply {
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Must run before the dialog's content view is set, which DialogFragment does
                // later.
                requestFeature(android.view.Window.FEATURE_NO_TITLE)
            }
        }
        // The fragment's cancelable flag is applied to the dialog after this method returns.
        isCancelable = false
        return dialog
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            alertDescriptionText.text = descriptionText
            allowButton.apply {
                text = buttonText
                setOnClickListener(ClickDispatcher(this@InfoAlertDialogFragment, 0))
            }
        }
    }
}
