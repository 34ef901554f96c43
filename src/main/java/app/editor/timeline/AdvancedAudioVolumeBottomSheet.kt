/*
 * Bottom-sheet dialog fragment for adjusting two audio volumes: recorded, driven by the params'
 * original fields, and external, driven by the additional fields. Both are read from a parcelable
 * argument, along with an optional dialog height. onAttach finds a callback on the parent fragment
 * or host context, and onCreateView builds the view binding. BottomSheetShowListener, installed in
 * onCreateDialog, then fills the views and wires listeners when the dialog shows. Cancelling also
 * reports volumes through onVolumesConfirmed. The callback and binding are cleared in onDetach and
 * onDestroyView.
 */
package app.editor.timeline

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.binding.AdvancedAudioVolumeBinding
import app.effects.ui.AdvancedAudioVolumeParams
import app.ui.UiUtils
import logging.LoggerHolder

class AdvancedAudioVolumeBottomSheet : BottomSheetDialogFragment() {
   /**
    * LazyThreadSafetyMode.NONE means no synchronization, so this must only be read from one
    * thread. requireArguments throws if no bundle was set, and a missing key gives getInt's
    * default of 0.
    */
   val dialogHeight: Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
      requireArguments().getInt("EXTRA_DIALOG_HEIGHT")
   }
   /**
    * requireNotNull throws IllegalArgumentException when the argument is absent, and the cast
    * throws ClassCastException if it holds another Parcelable type.
    */
   private val volumeParams: Lazy<AdvancedAudioVolumeParams> = lazy(LazyThreadSafetyMode.NONE) {
      val params = requireArguments().getParcelable<Parcelable>("EXTRA_VOLUME_PARAMS")
      requireNotNull(params) as AdvancedAudioVolumeParams
   }
   /**
    * Non-null only between onCreateView and onDestroyView; BottomSheetShowListener reads it when
    * the dialog shows.
    */
   var binding: AdvancedAudioVolumeBinding? = null
   /**
    * Set in onAttach and cleared in onDetach. While it is null, onCancel and
    * ConfirmVolumeClickListener report nothing.
    */
   var callback: AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback? = null

   fun getVolumeParams(): AdvancedAudioVolumeParams {
      return this.volumeParams.value
   }

   public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
      // Touches outside the sheet no longer cancel it, but any other cancel still reaches onCancel
      // below.
      val dialog = BottomSheetDialog(this.requireContext(), this.getTheme());
      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnShowListener(BottomSheetShowListener(dialog, this));
      return dialog;
   }

   public override fun onAttach(context: Context) {
      super.onAttach(context);
      val foundCallback: AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback?
      if (getParentFragment() is AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback) {
         foundCallback = getParentFragment() as AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback
      } else if (getContext() is AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback) {
         foundCallback = getContext() as AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback
      } else {
         val tag = AdvancedAudioVolumeBottomSheet::class.java.simpleName
         // Either failure is logged to Logcat and to LoggerHolder's logger when one is set, and
         // the fragment keeps working with a null callback.
         if (getContext() == null) {
            Log.e(tag, "Fragment not attached to host", null)
            LoggerHolder.logger?.log(tag, "Fragment not attached to host")
         } else {
            val message = "Can not get " + AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback::class.java.simpleName + " callback"
            Log.e(tag, message, null)
            LoggerHolder.logger?.log(tag, message)
         }

         foundCallback = null
      }

      this.callback = foundCallback;
   }

   public override fun onCancel(dialog: DialogInterface) {
      val callback = this.callback;
      if (callback != null) {
         // Each volume is sent only if its track is available, otherwise null. For example,
         // originalAvailable false with additionalVolume 80 sends (null, 80).
         val originalVolume: Int?
         if (this.getVolumeParams().originalAvailable) {
            originalVolume = this.getVolumeParams().originalVolume;
         } else {
            originalVolume = null;
         }

         val additionalVolume: Int?
         if (this.getVolumeParams().additionalAvailable) {
            additionalVolume = this.getVolumeParams().additionalVolume;
         } else {
            additionalVolume = null;
         }

         callback.onVolumesConfirmed(originalVolume, additionalVolume);
      }
   }

   public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      val view: View = inflater.inflate(R.layout.fragment_advanced_audio_volume_bottom_sheet, container, false);
      // Id of the view currently looked up, reported if it is missing
      var missingId: Int = R.id.externalVideoVolumeSeekBar;
      // Views are looked up in a fixed order, and missingId is advanced before each lookup. If
      // recordedVideoVolumeTitle returns null, missingId already names it, so the exception
      // reports that exact view.
      val externalSeekBar = UiUtils.findDescendantViewById(R.id.externalVideoVolumeSeekBar, view) as AppCompatSeekBar?;
      if (externalSeekBar != null) {
         missingId = R.id.externalVideoVolumeTitle;
         val externalTitle = UiUtils.findDescendantViewById(R.id.externalVideoVolumeTitle, view) as TextView?;
         if (externalTitle != null) {
            missingId = R.id.externalVideoVolumeValue;
            val externalValue = UiUtils.findDescendantViewById(R.id.externalVideoVolumeValue, view) as TextView?;
            if (externalValue != null) {
               missingId = R.id.recordedVideoVolumeSeekBar;
               val recordedSeekBar = UiUtils.findDescendantViewById(R.id.recordedVideoVolumeSeekBar, view) as AppCompatSeekBar?;
               if (recordedSeekBar != null) {
                  missingId = R.id.recordedVideoVolumeTitle;
                  val recordedTitle = UiUtils.findDescendantViewById(R.id.recordedVideoVolumeTitle, view) as TextView?;
                  if (recordedTitle != null) {
                     missingId = R.id.recordedVideoVolumeValue;
                     val recordedValue = UiUtils.findDescendantViewById(R.id.recordedVideoVolumeValue, view) as TextView?;
                     if (recordedValue != null) {
                        missingId = R.id.volumeCloseButton;
                        val closeButton = UiUtils.findDescendantViewById(R.id.volumeCloseButton, view) as AppCompatImageView?;
                        if (closeButton != null) {
                           missingId = R.id.volumeDoneButton;
                           val doneButton = UiUtils.findDescendantViewById(R.id.volumeDoneButton, view) as AppCompatImageView?;
                           if (doneButton != null) {
                              // A root of another type throws ClassCastException here instead of
                              // the missing-view message.
                              val layout = view as ConstraintLayout;
                              this.binding = AdvancedAudioVolumeBinding(layout, externalSeekBar, externalTitle, externalValue, recordedSeekBar, recordedTitle, recordedValue, closeButton, doneButton);
                              return layout;
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      val message: String = "Missing required view with ID: " + view.getResources().getResourceName(missingId);
      // Fails fast if the layout lacks any of the eight required views; the message carries the
      // resource name of the first one missing.
      throw NullPointerException(message);
   }

   public override fun onDestroyView() {
      super.onDestroyView();
      // After this, BottomSheetShowListener skips all view setup, and the fragment no longer holds
      // the destroyed views.
      this.binding = null;
   }

   public override fun onDetach() {
      // Cleared before super.onDetach, so a cancel or confirm after detaching finds no callback.
      this.callback = null;
      super.onDetach();
   }

   /**
    * The value is the sole format argument of the number_percent string, and a null view is
    * ignored.
    */
   fun showPercent(textView: TextView?, value: Int) {
      if (textView != null) {
         textView.setText(this.getString(R.string.number_percent, value));
      }
   }

   /**
    * onVolumesConfirmed receives null for a track whose availability flag is false. The sheet
    * calls it from both onCancel and ConfirmVolumeClickListener.
    */
   interface AdvancedAudioVolumeCallback {
      fun onExternalVolumeChanged(volume: Int)

      fun onVolumeEnabledChanged(enabled: Boolean)

      fun onRecordedVolumeChanged(volume: Int)

      fun onVolumesConfirmed(originalVolume: Int?, additionalVolume: Int?)

      fun onVolumeDismissed()
   }
}
