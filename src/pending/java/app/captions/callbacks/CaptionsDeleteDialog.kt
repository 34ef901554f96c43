package app.captions.callbacks

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import app.binding.SummaryTextBinding
import app.ui2.BaseDialogFragment
import com.misavia.learning.R
import delegates.viewBindingForFragment
import logging.LoggerHolder
import viewbinding.ViewBindingUtils

internal class CaptionsDeleteDialog : BaseDialogFragment(R.layout.captions_delete_dialog_fragment) {

  /**
   * Implemented by the parent fragment or by the host context, and resolved in onAttach.
   */
  interface Callback {
    fun onDeleteAll()
    fun onDeleteSelected()
  }

  var callback: Callback? = null

  /**
   * Views are looked up in a fixed order. missingId always holds the ID being checked, so the
   * exception names the first absent view.
   */
  private val binding by viewBindingForFragment { fragment: Fragment ->
    val rootView = fragment.requireView()
    var missingId = R.id.alertCancelButton
    val firstText = ViewBindingUtils.findChildViewById(R.id.alertCancelButton, rootView) as TextView?
    if (firstText != null) {
      missingId = R.id.alertDeleteAllButton
      val secondText = ViewBindingUtils.findChildViewById(R.id.alertDeleteAllButton, rootView) as TextView?
      if (secondText != null) {
        missingId = R.id.alertDeleteSelectedButton
        val thirdText = ViewBindingUtils.findChildViewById(R.id.alertDeleteSelectedButton, rootView) as TextView?
        if (thirdText != null) {
          missingId = R.id.leftGuideline
          if ((ViewBindingUtils.findChildViewById(R.id.leftGuideline, rootView) as Guideline?) != null) {
            // The root must be a ConstraintLayout. Otherwise this cast throws ClassCastException
            // instead of the missing-view error.
            rootView as ConstraintLayout
            missingId = R.id.rightGuideline
            if ((ViewBindingUtils.findChildViewById(R.id.rightGuideline, rootView) as Guideline?) != null) {
              missingId = R.id.textView
              val fourthText = ViewBindingUtils.findChildViewById(R.id.textView, rootView) as TextView?
              if (fourthText != null) {
                return@viewBindingForFragment SummaryTextBinding(firstText, secondText, thirdText, fourthText)
              }
            }
          }
        }
      }
    }
    // A required view is missing from the layout
    val resourceName = rootView.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The parent fragment takes priority over the host context. When neither implements Callback,
    // callback stays null and the delete buttons only dismiss.
    callback = parentFragment as? Callback
      ?: this.context as? Callback
              ?: run {
        CaptionsDeleteDialog::class.java.simpleName.let { logTag ->
          if (this.context == null) {
            Log.e(logTag, "Fragment not attached to host", null)
            LoggerHolder.logger?.log(logTag, "Fragment not attached to host")
          } else {
            val message = "Can not get ${Callback::class.java.simpleName} callback"
            Log.e(logTag, message, null)
            LoggerHolder.logger?.log(logTag, message)
          }
        }
        null
      }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    with(binding) {
      // Only the cancel button uses the shared listener with kind 0. The delete buttons have their
      // own listeners.
      firstText.setOnClickListener(
        DialogDismissOrSearchListener(
          this@CaptionsDeleteDialog,
          0
        )
      )
      secondText.setOnClickListener(
        DeleteAllClickListener(
          this@CaptionsDeleteDialog
        )
      )
      thirdText.setOnClickListener(
        DeleteSelectedClickListener(
          this@CaptionsDeleteDialog
        )
      )
    }
  }
}
