/*
 * Shows a delete confirmation dialog with cancel, delete-all and delete-selected buttons, and
 * passes the two delete choices to a Callback. onAttach resolves the callback from the parent
 * fragment or, failing that, the host context. The click listeners wired in onViewCreated read it
 * through this dialog at click time. With no callback, the delete buttons only dismiss the dialog.
 */
package app.captions.callbacks

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.SummaryTextBinding
import app.ui2.BaseDialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import logging.LoggerHolder

internal class CaptionsDeleteDialog : BaseDialogFragment(R.layout.captions_delete_dialog_fragment) {

  interface Callback {
    fun onDeleteAll()
    fun onDeleteSelected()
  }

  /**
   * Set in onAttach. It stays null when neither the parent fragment nor the host context
   * implements Callback. The click listeners read it through the owner, so it must be reachable
   * from them.
   */
  var callback: Callback? = null

  /**
   * Built on first access from requireView, so it must not be read before the view exists. Views
   * are checked in a fixed order, and missingId tracks the view being looked up, so the exception
   * names the first absent one. The two guidelines are only checked for presence and are not kept
   * in the binding.
   */
  private val binding by viewBinding { fragment: Fragment ->
    val rootView = fragment.requireView()
    var missingId = R.id.alertCancelButton
    val firstText = ViewBindings.findChildViewById<TextView>(rootView, R.id.alertCancelButton)
    if (firstText != null) {
      missingId = R.id.alertDeleteAllButton
      val secondText = ViewBindings.findChildViewById<TextView>(rootView, R.id.alertDeleteAllButton)
      if (secondText != null) {
        missingId = R.id.alertDeleteSelectedButton
        val thirdText = ViewBindings.findChildViewById<TextView>(rootView, R.id.alertDeleteSelectedButton)
        if (thirdText != null) {
          missingId = R.id.leftGuideline
          if (ViewBindings.findChildViewById<Guideline>(rootView, R.id.leftGuideline) != null) {
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            rootView as ConstraintLayout
            missingId = R.id.rightGuideline
            if (ViewBindings.findChildViewById<Guideline>(rootView, R.id.rightGuideline) != null) {
              missingId = R.id.textView
              val fourthText = ViewBindings.findChildViewById<TextView>(rootView, R.id.textView)
              if (fourthText != null) {
                return@viewBinding SummaryTextBinding(firstText, secondText, thirdText, fourthText)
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
    // The parent fragment wins when both it and the host context implement Callback. If neither
    // does, the failure is logged to Logcat and to the optional app logger, and callback becomes
    // null.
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
    // The binding is first read here, after the view exists. firstText is the cancel button,
    // secondText is delete-all and thirdText is delete-selected, matching the lookup order in the
    // binding.
    with(binding) {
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
