/*
 * Shows a reset alert whose title, description, button texts, width and cancel rules all come from
 * a Params parcel stored in the arguments under EXTRA_ALERT_PARAMS. The params are read on first
 * use: onCreateDialog uses them to set cancel behaviour and window style, onViewCreated uses them
 * to fill the views found through the binding, and onStart uses them to size the window. Each
 * button's click dismisses the dialog and then runs the action held in the matching var when the
 * view was created, so callers must assign those vars before the view exists.
 */
package app.camera.alert

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.alert.AlertTitleData
import app.ui.binding.TextViewsBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import kotlinx.parcelize.Parcelize

class ResetDialogFragment : DialogFragment(R.layout.camera_reset_dialog) {

    // Looks up the required views; a missing one fails with its resource name.
    private val binding by viewBinding { fragment: Fragment ->
        val view = fragment.requireView()
        // Holds the id being looked up at each step, so when any lookup returns null the nested
        // checks fall through and the exception names that exact view.
        var missingId = R.id.alertCancelButton
        val cancelButton = ViewBindings.findChildViewById<TextView>(view, missingId)
        if (cancelButton != null) {
            missingId = R.id.alertDescriptionText
            val descriptionText = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (descriptionText != null) {
                missingId = R.id.alertResetButton
                val resetButton = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (resetButton != null) {
                    missingId = R.id.alertStartOverButton
                    val startOverButton = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (startOverButton != null) {
                        missingId = R.id.alertTitleText
                        val titleText = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (titleText != null) {
                            missingId = R.id.leftGuideline
                            // The two guidelines only have to exist; they are not passed into the
                            // binding.
                            if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
                                missingId = R.id.rightGuideline
                                if (ViewBindings.findChildViewById<Guideline>(view, missingId) != null) {
                                    return@viewBinding TextViewsBinding(cancelButton, descriptionText, resetButton,
                                        startOverButton, titleText)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Built once on first access without locking. With no arguments at all, requireArguments
     * throws IllegalStateException, a missing entry raises IllegalArgumentException, and an entry
     * of another Parcelable type fails the cast with ClassCastException.
     */
    private val params by lazy(LazyThreadSafetyMode.NONE) {
        val arguments = requireArguments()
        val parcelable = arguments.getParcelable<Parcelable>("EXTRA_ALERT_PARAMS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as Params
    }

    /**
     * All four default to no-ops. The three button actions are captured by value when the view is
     * created, so later assignments do not reach the listeners, while dismissAction is read on
     * each back press instead. When the system recreates the fragment, these fields start again
     * from their defaults.
     */
    var startOverAction: () -> Unit = EmptyDialogAction
    var resetAction: () -> Unit = EmptyResetAction
    var cancelAction: () -> Unit = EmptyCancelAction
    var dismissAction: () -> Unit = EmptyDialogAction

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press is handled here by dismissing and then calling dismissAction, without going
        // through cancel().
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismiss()
                dismissAction.invoke()
            }
        }.also {
            it.setCancelable(params.isCancelable)
            it.setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)
            // A transparent window background lets the layout's own background show; the no-title
            // feature has to be requested before the dialog's content is set.
            it.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is a share of the full display width. For example, at 1080 px and 85 percent the
        // width is 1080 * 0.85 = 918 px. The percent is not clamped, and the height wraps the
        // content.
        val percents = params.screenWidthPercent.toFloat() / 100
        val width = Resources.getSystem().displayMetrics.widthPixels * percents
        dialog?.window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(params) {
            binding.fifthText.text = titleData.title
            // An icon id of 0 means no icon; any other id draws that drawable above the title
            // text.
            titleData.iconResId.takeIf { it != 0 }?.let {
                binding.fifthText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), it),
                    null, null)
            }

            // An empty description hides its view entirely instead of leaving a blank line.
            binding.secondText.isVisible = description.isNotEmpty()
            binding.secondText.text = description
            binding.fourthText.text = startOverButtonText
            binding.fourthText.setOnClickListener(ResetClickListener(this@ResetDialogFragment, startOverAction))

            binding.thirdText.text = resetButtonText
            binding.thirdText.setOnClickListener(ResetClickListener(this@ResetDialogFragment, resetAction))

            // A null cancel text hides the cancel button, which then gets no click listener.
            if (cancelButtonText != null) {
                binding.firstText.text = cancelButtonText
                binding.firstText.setOnClickListener(ResetClickListener(this@ResetDialogFragment, cancelAction))
            } else {
                binding.firstText.isVisible = false
            }
        }
    }

    /**
     * Travels through the arguments bundle as a Parcelable, so every property type, AlertTitleData
     * included, must be supported by Parcelize.
     */
    @Parcelize
    data class Params(
        val isCancelable: Boolean,
        val isCanceledOnTouchOutside: Boolean,
        val screenWidthPercent: Int,
        val titleData: AlertTitleData,
        val description: String,
        val startOverButtonText: String,
        val resetButtonText: String,
        val cancelButtonText: String?
    ) : Parcelable

    /**
     * Holds editable dialog settings with defaults: the width is fixed at 85 percent, the texts
     * start empty, and there is no title until one is set. It has no cancelable or cancel-text
     * fields.
     */
    class ResetDialogParamsBuilder {
        val screenWidthPercent: Int = 85

        var titleData: AlertTitleData? = null
        var description: String = ""
        var startOverButtonText: String = ""
        var resetButtonText: String = ""
    }

    companion object {
    }
}
