package app.music.editor;

import app.editor.ViewportSize;
import app.effects.model.TimelineItem;
import app.effects.transition.TransitionData;
import app.effects.ui.TimeFormatter;
import app.effects6.TimelineBaseViewModel;
import app.gesture.DragMode;
import app.util2.UtilsKt;
import app.video.resolution.VideoRangeList;
import app.video.resolution.VideoRecordRange;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;

/**
 * Supplies the timeline container with data from the fragment's view model and forwards its events
 * there; methods with empty bodies ignore those events.
 */
public final class TimelineEditorBridge implements TimelineContainerView.a_2 {
    public final ZenteToFragment owner;

    public TimelineEditorBridge(ZenteToFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final long k() {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        // The timeline's length comes from the editor's total duration.
        return owner.getViewModel().editorLimits.totalDuration;
    }

    @Override
    public final long a() {
        // Always 0, whatever the editor state.
        return 0L;
    }

    @Override
    public final String e(long time) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        return TimeFormatter.DefaultImpls.formatWithDefaultLocale(owner.getViewModel().sourceLoader, time);
    }

    @Override
    public final boolean j() {
        return false;
    }

    @Override
    public final boolean i(TimelineItem item) {
        return true;
    }

    @Override
    public final void n(TimelineItem item) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        ZenteToViewModel viewModel = owner.getViewModel();
        // Any item that is not an EditorMusicEffect, including null, becomes null and clears the
        // selection.
        EditorMusicEffect selected = item instanceof EditorMusicEffect ? (EditorMusicEffect) item : null;
        viewModel.selectOrClear(selected);
    }

    @Override
    public final float getAspectRatio() {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        return owner.getViewModel().getAspectRatio();
    }

    @Override
    public final void t(boolean enabled) {
    }

    @Override
    public final boolean l() {
        return false;
    }

    @Override
    public final boolean s() {
        return false;
    }

    @Override
    public final void m(TimelineItem item) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        // Only EditorMusicEffect items may arrive here; any other TimelineItem throws
        // ClassCastException.
        EditorMusicEffect effect = (EditorMusicEffect) item;
        owner.getViewModel().commitEffect(effect);
    }

    @Override
    public final void u(long position) {
    }

    @Override
    public final void p(TransitionData data) {
    }

    @Override
    public final void b(ViewportSize viewport) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        ZenteToFragment fragment = owner;
        ZenteToViewModel viewModel = fragment.getViewModel();
        // videoRanges must already hold a value; a null value fails on ranges.items.
        VideoRangeList ranges = (VideoRangeList) fragment.videoRanges.getValue();
        viewModel.loadThumbnails(viewport, ranges.items);
    }

    @Override
    public final void w(boolean fromUser, long position) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        // The long position is narrowed to int, so values above Integer.MAX_VALUE wrap.
        owner.getViewModel().seekTo((int) position);
    }

    @Override
    public final void o() {
    }

    @Override
    public final void c(VideoRecordRange range) {
    }

    @Override
    public final void d(VideoRecordRange range) {
    }

    @Override
    public final void f(VideoRecordRange range) {
    }

    @Override
    public final TimelineItem h(TimelineItem item) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        TimelineBaseViewModel viewModel = owner.getViewModel();
        // Same cast rule as m. The returned copy is rebuilt with the session's current speed.
        EditorMusicEffect effect = (EditorMusicEffect) item;
        return UtilsKt.buildSpeedAwareEffect(effect, viewModel.editorSession.currentSettings().speed);
    }

    @Override
    public final void v(DragMode mode) {
        ZenteToFragment.Companion companion = ZenteToFragment.Companion;
        ZenteToViewModel viewModel = owner.getViewModel();
        // The drag mode is ignored; every call pushes the recorded duration into aspectSource.
        viewModel.aspectSource.update(viewModel.editorLimits.recordedDuration);
    }
}
