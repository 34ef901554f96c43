/*
 * Shows a single alert dialog whose title, icon, description, button texts, width and cancel
 * behaviour all come from one AlertParams object. newInstance stores the params in the fragment
 * arguments as a Parcelable, and the fragment reads them back lazily in onCreateDialog, onStart
 * and onViewCreated. AlertParams and AlertTitleData write their fields to a Parcel in a fixed
 * order, and their creators read them back in the same order, so the arguments survive fragment
 * recreation. The click and back callbacks are plain properties that must be set before the view
 * is created, because the button listeners capture their values then.
 */
package app.alert

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import com.misavia.learning.R

/**
 * Creates an alert dialog with the provided configuration parameters.
 */
class AlertDialogFragment : DialogFragment(R.layout.fragment_dialog_alert) {

    /**
     * Builder for the [AlertDialogFragment].
     */
    class AlertDialogBuilder {

        /**
         * How much of the screen width the dialog takes. Defaults to [DefaultScreenWidthPercent], value 100 means full width.
         */
        @Suppress("MemberVisibilityCanPrivate")
        val screenWidthPercent: Int = DefaultScreenWidthPercent

        /**
         * Data to render title area.
         */
        @Suppress("MemberVisibilityCanPrivate")
        var titleData: AlertTitleData? = null

        /**
         * Text of the description.
         */
        @Suppress("MemberVisibilityCanPrivate")
        var description: String = ""

        /**
         * Text of the positive button.
         */
        @Suppress("MemberVisibilityCanPrivate")
        var positiveButtonText: String = ""

        companion object {

            /**
             * Default screen width percent.
             */
            const val DefaultScreenWidthPercent = 85

        }

    }

    /**
     * Parameters accepted by the [AlertDialogFragment].
     */
    class AlertParams(
        val isCancelable: Boolean,
        val isCanceledOnTouchOutside: Boolean,
        val screenWidthPercent: Int,
        val titleData: AlertTitleData,
        val description: String,
        val positiveButtonText: String,
        val negativeButtonText: String?
    ) : Parcelable {

        /**
         * Stores this object under AlertParamsExtra; the params property reads it back from the
         * arguments with the same key.
         */
        fun toBundle(): Bundle = bundleOf(AlertParamsExtra to this)

        override fun describeContents() = 0

        /**
         * Compares every constructor field, and titleData goes through AlertTitleData.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlertParams) return false
            if (isCancelable != other.isCancelable) return false
            if (isCanceledOnTouchOutside != other.isCanceledOnTouchOutside) return false
            if (screenWidthPercent != other.screenWidthPercent) return false
            if (titleData != other.titleData) return false
            if (description != other.description) return false
            if (positiveButtonText != other.positiveButtonText) return false
            if (negativeButtonText != other.negativeButtonText) return false
            return true
        }

        /**
         * Combines the fields in declaration order with the usual multiply-by-31 step. Booleans
         * count as 1 or 0 and a null negativeButtonText counts as 0, so equal objects give equal
         * hashes.
         */
        override fun hashCode(): Int {
            var result = if (isCancelable) 1 else 0
            result = 31 * result + (if (isCanceledOnTouchOutside) 1 else 0)
            result = 31 * result + screenWidthPercent
            result = 31 * result + titleData.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + positiveButtonText.hashCode()
            result = 31 * result + (negativeButtonText?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Params(" +
                    "isCancelable=$isCancelable, " +
                    "isCanceledOnTouchOutside=$isCanceledOnTouchOutside, " +
                    "screenWidthPercent=$screenWidthPercent, " +
                    "titleData=$titleData, " +
                    "description=$description, " +
                    "positiveButtonText=$positiveButtonText, " +
                    "negativeButtonText=$negativeButtonText)"
        }

        /**
         * This order is the contract with AlertParamsCreator.createFromParcel: the two booleans as
         * ints, then the width, then the nested title data, then the three strings. Adding or
         * reordering a field needs the same change on both sides.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (isCancelable) 1 else 0)
            out.writeInt(if (isCanceledOnTouchOutside) 1 else 0)
            out.writeInt(screenWidthPercent)
            titleData.writeToParcel(out, flags)
            out.writeString(description)
            out.writeString(positiveButtonText)
            out.writeString(negativeButtonText)
        }

        class AlertParamsCreator : Parcelable.Creator<AlertParams> {
            override fun newArray(size: Int) = arrayOfNulls<AlertParams>(size)

            /**
             * Reads in the write order, and any nonzero int becomes true. The two !! hold for data
             * written by writeToParcel, where description and positiveButtonText are non-null;
             * negativeButtonText may come back null.
             */
            override fun createFromParcel(source: Parcel) = AlertParams(
                isCancelable = source.readInt() != 0,
                isCanceledOnTouchOutside = source.readInt() != 0,
                screenWidthPercent = source.readInt(),
                titleData = AlertTitleData.CREATOR.createFromParcel(source),
                description = source.readString()!!,
                positiveButtonText = source.readString()!!,
                negativeButtonText = source.readString(),
            )
        }

        companion object {

            const val AlertParamsExtra = "EXTRA_ALERT_PARAMS"

            /**
             * Parcelable creator instance for [AlertParams].
             */
            @JvmField
            val CREATOR = AlertParamsCreator()
        }

    }

    /**
     * Callback for when you click on the positive button.
     */
    var onPositiveClick: () -> Unit = {}

    /**
     * Callback for when you click on the negative button.
     */
    var onNegativeClick: () -> Unit = {}

    /**
     * Callback for when you click on back button.
     */
    var onBackClick: () -> Unit = {}

    /**
     * Bound to the view inflated from the layout passed to the DialogFragment constructor, so it
     * is usable only while that view exists.
     */
    private val binding by viewBinding(FragmentDialogAlertBinding::bind)

    /**
     * Read once on first use and then cached. LazyThreadSafetyMode.NONE means no locking, so it
     * must be read only from the main thread. Missing arguments or a missing extra throw, and a
     * Parcelable of another type fails the cast.
     */
    private val params: AlertParams by lazy(LazyThreadSafetyMode.NONE) {
        val parcelable = requireArguments().getParcelable<Parcelable>(AlertParams.AlertParamsExtra)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as AlertParams
    }

    /**
     * Builds the Dialog with the fragment's theme and overrides its back handling so back presses
     * reach onBackClick.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {

            /**
             * Dismisses without checking isCancelable, then runs onBackClick after the dismissal.
             */
            override fun onBackPressed() {
                dismiss()
                onBackClick.invoke()
            }

        }.apply {
            setCancelable(params.isCancelable)
            setCanceledOnTouchOutside(params.isCanceledOnTouchOutside)

            // requestFeature has to run before any content is set, which DialogFragment does only
            // after onCreateDialog returns. The transparent background leaves only the layout's
            // own drawing visible.
            window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog width is a percentage of the screen width
        val screenWidthRatio = params.screenWidthPercent.toFloat() / 100
        // Example: with the default 85 and a screen 1080 px wide, the ratio is 0.85 and the width
        // is 918 px; toInt drops any fraction. Resources.getSystem() gives the system display
        // metrics, not the activity's window size.
        val dialogWidth = (Resources.getSystem().displayMetrics.widthPixels * screenWidthRatio).toInt()
        // Runs after super.onStart, so the dialog window exists by now; the height follows the
        // content.
        dialog?.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copies the lazy value into a local so the delegate is read once for the whole block.
        val params = params

        binding.apply {
            val titleData = params.titleData
            alertTitleText.text = titleData.title
            // An iconResId of 0 means no icon; otherwise the drawable is placed above the title
            // text.
            if (titleData.iconResId != 0) {
                alertTitleText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(requireContext(), titleData.iconResId), null, null)
            }

            alertDescriptionText.apply {
                val description = params.description
                // An empty description hides the text view and frees its space in the layout.
                visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
                text = description
            }

            alertPositiveButton.apply {
                val positiveButtonText = params.positiveButtonText
                text = positiveButtonText
                // The listener captures the current onPositiveClick value, so reassigning the
                // callback after this point does not change what the button does.
                setOnClickListener(DismissClickListener(this@AlertDialogFragment, onPositiveClick))
            }

            val negativeButtonText = params.negativeButtonText
            alertNegativeButton.apply {
                // Null or empty negative text switches to single-button mode. Both the positive
                // and negative buttons are hidden, and alertOkayButton shows the positive text and
                // calls onPositiveClick. Example: "" gives one okay button, while "Cancel" keeps
                // the two-button layout.
                if (negativeButtonText.isNullOrEmpty()) {
                    // okay button replaces both buttons if negative button does not exist.
                    val okayButton = binding.alertOkayButton
                    visibility = View.GONE
                    alertPositiveButton.visibility = View.GONE
                    okayButton.visibility = View.VISIBLE
                    okayButton.text = params.positiveButtonText
                    okayButton.setOnClickListener(DismissClickListener(this@AlertDialogFragment, onPositiveClick))
                } else {
                    text = negativeButtonText
                    setOnClickListener(DismissClickListener(this@AlertDialogFragment, onNegativeClick))
                }
            }
        }
    }

    companion object {
        /**
         * Creates an instance of the [AlertDialogFragment] with [params] provided.
         */
        fun newInstance(
            params: AlertParams
        ): AlertDialogFragment {
            // Only the params go into the arguments. The caller sets the callbacks on the returned
            // instance, and they are not part of the saved state.
            return AlertDialogFragment()
                .apply { arguments = params.toBundle() }
        }
    }
}
