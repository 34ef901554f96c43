/*
 * Drives the record button's look: it builds one themed RecordButtonView and, for each recording
 * command or capture action, swaps in an animated drawable and plays it, passing the caller's
 * callbacks through wrapper types for runDrawableAnimation to fire. Three callbacks come in
 * through setPreview, setFilter and setOverlayState and do nothing until set. createView makes the
 * button once; commands that need the view are dropped before that, and clear does nothing.
 */
package app.camera.ui3

import android.content.Context
import android.view.View
import com.misavia.learning.R
import app.recordbutton.RecordButtonView
import app.recordbutton.ForwardingAction
import app.recordbutton.ForwardingCallback
import app.recordbutton.ForwardingTask
import app.recordbutton.FalseBooleanCallback
import app.recordbutton.TrueBooleanCallback
import app.recordbutton.EmptyAction
import app.core.theme.resolveThemeAttribute
import app.pip.OverlayController
import app.pip.OverlayController.RecordCommand
import app.pip.OverlayController.ActionEvent
import androidx.appcompat.view.ContextThemeWrapper

class RecordButtonController : OverlayController {

    private var buttonView: RecordButtonView? = null

    /**
     * Run by the Confirm and Dismiss animations; set by setFilter.
     */
    private var onPhotoCapture: () -> Unit = DefaultStartCallback
    /**
     * Run by the StartRecord animation; set by setPreview.
     */
    private var onRecordingStart: () -> Unit = DefaultStopCallback
    /**
     * Receives a Boolean from the pause animation's wrappers; set by setOverlayState.
     */
    private var onRecordingToggled: (recording: Boolean) -> Unit = DefaultBooleanListener

    override fun createView(context: Context): View {
        val viewStyle = buttonView
        if (viewStyle != null) {
            return viewStyle
        }

        val wrapper = ContextThemeWrapper(
            context,
            resolveThemeAttribute(R.attr.recordButtonStyle, context)
        )
        val button = RecordButtonView(wrapper)
        buttonView = button

        return button
    }

    override fun setPreview(callback: () -> Unit) {
        onRecordingStart = callback
    }

    override fun setFilter(callback: () -> Unit) {
        onPhotoCapture = callback
    }

    override fun setOverlayState(onToggled: (write: Boolean) -> Unit) {
        onRecordingToggled = onToggled
    }

    override fun clear() {
        // do nothing
    }

    override fun handleRecordCommand(state: RecordCommand) {
        when (state) {
            is RecordCommand.StartRecord -> {
                // With no time left (0 ms or less) neither the start animation nor
                // onRecordingStart runs.
                if (state.availableDurationMs <= 0L) {
                    return
                }

                val view = buttonView ?: return
                // The lambda reads the field when it fires, so a callback set after this command
                // but before the animation calls back is the one that runs.
                val callback = { onRecordingStart() }

                val inner = view.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_video_recording_start)

                view.runDrawableAnimation(inner, ForwardingAction(callback))
            }

            is RecordCommand.PauseRecord -> {
                val view = buttonView ?: return
                val callback = { recording: Boolean -> onRecordingToggled(recording) }

                val inner = view.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_video_recording_stop)

                // FalseBooleanCallback and TrueBooleanCallback both forward to onRecordingToggled;
                // which Boolean each passes and when each fires rests on them and on
                // runDrawableAnimation.
                val listenerOut = FalseBooleanCallback(callback)
                val listenerIn = TrueBooleanCallback(callback)
                view.runDrawableAnimation(inner, listenerOut, listenerIn)
            }

            is RecordCommand.StopRecord -> {
                // Stop plays no drawable; it sets the inner view state straight to true, where
                // Close sets it to false.
                buttonView?.setInnerViewState(true)
            }
        }
    }

    override fun handleAction(state: ActionEvent) {
        when (state) {
            is ActionEvent.Confirm -> {
                val btn = buttonView ?: return
                // As with StartRecord, the field is read only when the animation fires the
                // callback.
                val callback = { onPhotoCapture() }

                val inner = btn.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_photo_capturing_stop)

                btn.runDrawableAnimation(inner, ForwardingCallback(callback))
            }

            is ActionEvent.Retry -> {
                val btn = buttonView ?: return
                val inner = btn.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_photo_capturing_start)
                // Retry plays the capture-start drawable with no callback at all.
                btn.runDrawableAnimation(inner)
            }

            is ActionEvent.Skip -> {
                val btn = buttonView ?: return
                val inner = btn.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_photo_capturing_stop)
                // Skip plays the same drawable as Confirm but with EmptyAction, so onPhotoCapture
                // is not run.
                btn.runDrawableAnimation(inner, ForwardingCallback(EmptyAction))
            }

            is ActionEvent.Close -> {
                buttonView?.setInnerViewState(false)
            }

            is ActionEvent.Dismiss -> {
                val btn = buttonView ?: return
                // Dismiss also ends in onPhotoCapture, but through ForwardingTask and the plain
                // capturing drawable.
                val callback = { onPhotoCapture() }

                val inner = btn.innerImage
                inner.setImageResource(R.drawable.anim_rec_btn_photo_capturing)
                btn.runDrawableAnimation(inner, ForwardingTask(callback))
            }
        }
    }

    /**
     * Default for onPhotoCapture; it and the two objects below do nothing.
     */
    private object DefaultStartCallback : () -> Unit {
        override fun invoke() = Unit
    }

    private object DefaultStopCallback : () -> Unit {
        override fun invoke() = Unit
    }

    private object DefaultBooleanListener : (Boolean) -> Unit {
        override fun invoke(write: Boolean) = Unit
    }
}
