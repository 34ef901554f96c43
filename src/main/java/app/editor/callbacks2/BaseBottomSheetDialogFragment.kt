package app.editor.callbacks2

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.LoggerHolder

/**
 * Base bottom sheet shown in a [ZenteToBottomSheet] dialog.
 *
 * Implements:
 * - onCreateDialog: creates the dialog and sets [BottomSheetShowListener]
 * - onStart: clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
 * - lazy maxHeight: reads from arguments Bundle (key "MAX_HEIGHT")
 * - closeSheet: dispatches onCancelled if isCancel, dismisses dialog
 *
 * Subclasses implement getLogTag() and onCancelled().
 */
abstract class BaseBottomSheetDialogFragment(contentLayoutId: Int) :
    BottomSheetDialogFragment(contentLayoutId) {

    /**
     * Active touch listener. Default is a no-op.
     */
    var touchListener: (MotionEvent) -> Unit = NoOpTouchListener

    /**
     * Default returned by shouldClearDimBehind. Subclasses change the behaviour by overriding that
     * method.
     */
    private val clearDimBehind: Boolean = true

    /** Max height from arguments, read on first access. */
    val maxHeight: Int by lazy(LazyThreadSafetyMode.NONE, MaxHeightArgument())

    /**
     * Final, so every subclass gets a ZenteToBottomSheet together with the show listener that
     * applies maxHeight.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val theme = theme
        val dialog = ZenteToBottomSheet(this, ctx, theme)
        dialog.setOnShowListener(BottomSheetShowListener(dialog, this))
        return dialog
    }

    fun closeSheet(isCancel: Boolean) {
        val tag = this.getLogTag()
        val msg = "close, cancel = $isCancel"
        Log.d(tag, msg)
        LoggerHolder.logger?.log(tag, msg)

        // onCancelled runs before the dismiss, and only when isCancel is true.
        if (isCancel) onCancelled()
        dialog?.dismiss()
        dismiss()
    }

    final override fun onDestroy() {
        super.onDestroy()
        val tag = this.getLogTag()
        Log.d(tag, "onDestroy")
        LoggerHolder.logger?.log(tag, "onDestroy")
    }

    final override fun onStart() {
        super.onStart()
        // Runs after super.onStart, once the dialog window exists.
        if (shouldClearDimBehind()) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /** Returns true to clear FLAG_DIM_BEHIND in onStart. Override to disable. */
    open fun shouldClearDimBehind(): Boolean = clearDimBehind

    // Abstract contract — subclasses must implement both.
    abstract fun getLogTag(): String
    abstract fun onCancelled()

    // -------------------------------------------------------------------------
    // Private helpers
    // -------------------------------------------------------------------------

    /**
     * Lazy-initializer function object that reads MAX_HEIGHT from arguments.
     */
    private inner class MaxHeightArgument : () -> Int {
        // Returns 0 when MAX_HEIGHT is absent. requireArguments throws if no arguments were set.
        // The lazy uses NONE, so first access must not race across threads.
        override fun invoke(): Int = requireArguments().getInt("MAX_HEIGHT", 0)
    }

    /**
     * No-op touch listener.
     */
    private object NoOpTouchListener : (MotionEvent) -> Unit {
        override fun invoke(event: MotionEvent) {}
    }
}
