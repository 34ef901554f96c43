/*
 * Base for dialogs that cannot be cancelled by back presses or outside taps. They are drawn on a
 * transparent, untitled window and sized to 80% of the display width with wrapped height.
 */
package app.ui2

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

abstract class BaseDialogFragment : DialogFragment {

    constructor() : super()

    constructor(layoutRes: Int) : super(layoutRes)


    class ThemedDialog(context: FragmentActivity, themeResId: Int) : Dialog(context, themeResId)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            ThemedDialog(requireActivity(), theme)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The title feature has to be requested before the dialog gets its content, which is
            // why it is done here at creation.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    final override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // super.onStart() shows the dialog, so the size is applied after that call.
                // Example: a display 1080 px wide gives a dialog 864 px wide.
                setLayout(
                    (Resources.getSystem().displayMetrics.widthPixels * 0.80f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

}
