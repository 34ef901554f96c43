/*
 * Turns pinch gestures into timeline zoom. Each factor multiplies baseScale, the scale committed
 * at the end of the previous gesture, and is clamped to timeScaleRange before being applied to the
 * video container. Gesture start enables image scaling and switches the drag mode to SCALE.
 * Gesture end commits currentScale as the new base and reports a ViewportSize to the container's
 * callback.
 */
package com.fenriro.sdk.veui.ui.editor.v2;

import app.editor.ViewportSize;
import app.gesture.DragMode;
import app.music.bridge.ScaleDetector;

import numbers.RangeUtils;

public final class TimelineScaleListener implements ScaleDetector.ScaleListener {

    public final TimelineContainerV2View view;

    public float baseScale = 1f;
    public float lastScale = 1f;
    public float currentScale = 1f;

    public TimelineScaleListener(TimelineContainerV2View view) {
        this.view = view;
    }

    @Override
    public final void onScale(float scale) {
        // Factors within 0.005 of the last applied one are ignored; otherwise, with base 2 and
        // factor 1.5, the container is set to 3, or to the range bound if 3 lies outside
        // timeScaleRange.
        if (Math.abs(scale - lastScale) > 0.005) {
            currentScale = ((Number) RangeUtils.clamp(baseScale * scale, TimelineContainerV2View.timeScaleRange)).floatValue();
            view.getBinding().videoContainer.setScale(currentScale);
            lastScale = scale;
        }
    }

    @Override
    public final void onScaleBegin() {
        TimelineContainerV2View view = this.view;
        view.getBinding().videoContainer.imageScaleEnabled = true;

        TimelineContainerV2View.ActionCallback callback = view.getActionCallback();
        if (callback != null) {
            callback.setDragMode(DragMode.SCALE);
        }
    }

    @Override
    public final void onScaleEnd() {
        // The clamped value becomes the base, so the next gesture continues from what was actually
        // shown.
        baseScale = currentScale;
        TimelineVideoContainerV2View videoContainer = view.getBinding().videoContainer;
        TimelineVideoContainerV2View.ActionCallback callback = videoContainer.actionCallback;
        if (callback != null) {
            int frameWidth = videoContainer.frameWidth;
            int frameHeight = videoContainer.frameHeight;
            // Position is expressed in frame widths; for example, 300 px over 100 px frames gives
            // 3.0, and the double division yields Infinity or NaN instead of throwing if
            // frameWidth is 0.
            double relativePosition = (double) videoContainer.position / frameWidth;
            // The ratio uses the container's own currentScale and initialScale fields, not this
            // listener's.
            double scaleRatio = videoContainer.currentScale / videoContainer.initialScale;
            callback.setVideoSize(new ViewportSize(relativePosition, scaleRatio, frameWidth, frameHeight));
        }
    }
}
