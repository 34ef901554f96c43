/*
 * Reflects an applying-effect event on a timeline editor binding: isApplying picks the voice
 * recording button's state and resources, and atPosition is converted to pixels and stored on the
 * timeline's single view. Events that are null or already handled are ignored.
 */
package app.music.editor;

import androidx.lifecycle.Observer;

import app.binding.TimelineEffectEditorBinding;
import app.state.ApplyingEffectInfo;
import app.ui2.SingleEvent;
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView;

public final class RecordingStateObserver<T> implements Observer {
    public final TimelineEffectEditorBinding owner;

    public RecordingStateObserver(TimelineEffectEditorBinding binding) {
        this.owner = binding;
    }

    @Override
    public final void onChanged(Object rawEvent) {
        SingleEvent event = (SingleEvent) rawEvent;
        if (event == null) {
            return;
        }
        Object unhandled = event.getContentIfNotHandled();
        if (unhandled == null) {
            return;
        }
        ApplyingEffectInfo info = (ApplyingEffectInfo) unhandled;
        VoiceRecordingButton recordButton = owner.voiceRecordingButton;
        // Background and icon each choose between two of the button's fields by the same flag.
        recordButton.l = info.isApplying;
        recordButton.setBackgroundResource(info.isApplying ? recordButton.j : recordButton.i);
        recordButton.m.b.setImageResource(info.isApplying ? recordButton.h : recordButton.g);
        if (info.isApplying) {
            TimelineContainerView timeline = owner.videoTimeline;
            // Both branches compute the same pixel value; they differ only in whether it goes to h
            // or i, and g records which branch ran.
            int scrollPx = timeline.x(info.atPosition);
            TimelineSingleView singleView = timeline.q0.l;
            singleView.h = scrollPx;
            singleView.g = true;
        } else {
            TimelineContainerView timeline = owner.videoTimeline;
            int scrollPx = timeline.x(info.atPosition);
            TimelineSingleView singleView = timeline.q0.l;
            singleView.i = scrollPx;
            singleView.g = false;
        }
    }
}
