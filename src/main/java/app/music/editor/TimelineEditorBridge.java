/*
 * Answers the timeline widget's callbacks on behalf of a ZenteToFragment. Queries such as
 * duration, aspect ratio and time formatting read from the fragment's view model, and user actions
 * become view-model calls for selection, effect changes, seeking, thumbnails and vibration.
 * Several callbacks return fixed values or do nothing, so the timeline sees itself as not
 * scrolling, not touch-locked, not editable and at position 0.
 */
package app.music.editor;

import app.editor.ViewportSize;
import app.effects.model.TimelineItem;
import app.effects.transition.TransitionData;
import app.effects.ui.TimeFormatter;
import app.effects6.TimelineBaseViewModel;
import app.gesture.DragMode;
import app.util2.UtilsKtKt;
import app.video.resolution.VideoRangeList;
import app.video.resolution.VideoRecordRange;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

public final class TimelineEditorBridge implements TimelineContainerView.ActionCallback {
    public final ZenteToFragment owner;

    public TimelineEditorBridge(ZenteToFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final long getDuration() {
        return owner.getViewModel().getTimelineDurationMs();
    }

    @Override
    public final long getPlaybackPosition() {
        return 0L;
    }

    @Override
    public final String formatTime(long time) {
        return owner.getViewModel().getSourceLoader().formatDuration(time);
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    @Override
    public final boolean isEffectRemovable(TimelineItem item) {
        return true;
    }

    @Override
    public final void onEffectSelected(TimelineItem item) {
        ZenteToViewModel viewModel = owner.getViewModel();
        // Any item that is not an EditorMusicEffect, including null, becomes null, so
        // selectOrClear receives null for it.
        EditorMusicEffect selected = item instanceof EditorMusicEffect ? (EditorMusicEffect) item : null;
        viewModel.selectOrClear(selected);
    }

    @Override
    public final float getAspectRatio() {
        return owner.getViewModel().getAspectRatio();
    }

    @Override
    public final void setScrollEnabled(boolean enabled) {
    }

    @Override
    public final boolean isTouchLocked() {
        return false;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final void onEffectChanged(TimelineItem item) {
        // Unlike onEffectSelected, this cast throws ClassCastException for any non-null item that
        // is not an EditorMusicEffect.
        EditorMusicEffect effect = (EditorMusicEffect) item;
        owner.getViewModel().applyEffect(effect);
    }

    @Override
    public final void onPositionChanged(long position) {
    }

    @Override
    public final void onTransitionTapped(TransitionData data) {
    }

    @Override
    public final void onTrackEvent(ViewportSize viewport) {
        ZenteToFragment fragment = owner;
        ZenteToViewModel viewModel = fragment.getViewModel();
        VideoRangeList ranges = fragment.getVideoRanges();
        // Thumbnails are requested for the given viewport across every range in the fragment's
        // video range list.
        viewModel.loadThumbnails(viewport, ranges.getData());
    }

    @Override
    public final void onScrollChanged(boolean fromUser, long position) {
        // Seeks whether or not the scroll came from the user; the long position is narrowed to
        // int, so it must stay within Integer.MAX_VALUE.
        owner.getViewModel().seekTo((int) position);
    }

    @Override
    public final void onScrollStopped() {
    }

    @Override
    public final void onRangeSelected(VideoRecordRange range) {
    }

    @Override
    public final void onRangeRemoved(VideoRecordRange range) {
    }

    @Override
    public final void onRangeTapped(VideoRecordRange range) {
    }

    @Override
    public final TimelineItem replaceEffect(TimelineItem item) {
        TimelineBaseViewModel viewModel = owner.getViewModel();
        EditorMusicEffect effect = (EditorMusicEffect) item;
        // Returns the effect combined with the speed stack from the player settings' current
        // state; the input is cast as in onEffectChanged.
        return UtilsKtKt.withSpeedEffects(effect, viewModel.getPlayerSettings().getState().getSpeedStack());
    }

    @Override
    public final void onTrackAction(DragMode mode) {
        ZenteToViewModel viewModel = owner.getViewModel();
        // Every drag mode gets the same vibration, lasting the editor config's
        // vibrateActionDurationMs.
        viewModel.getAspectSource().vibrate(viewModel.getEditorConfig().vibrateActionDurationMs);
    }
}
