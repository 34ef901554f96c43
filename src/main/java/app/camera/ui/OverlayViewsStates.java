/*
 * Holds an immutable snapshot of 22 overlay control states, 19 booleans and 3 ints, built through
 * a constructor whose bitmask swaps chosen arguments for defaults. A caller passes every value
 * plus a mask, and each set bit replaces one argument, so one call can set only the states that
 * matter and default the rest. Two fields take no argument: remainingTimeState is fixed and
 * effectsRecyclerState comes from a mask bit alone. equals, hashCode and toString each cover all
 * 22 fields, so snapshots with the same values compare equal and hash alike.
 */
package app.camera.ui;

import android.view.View;

public final class OverlayViewsStates {

    public final boolean recordBtnState;

    public final boolean speedState;

    public final boolean supportsAudioSelectionState;

    public final boolean microphoneState;

    public final boolean pipState;

    /**
     * Int state, not a flag; mask bit 0x20 defaults it to View.GONE.
     */
    public final int recordingModeState;

    public final boolean debugInfoState;

    public final boolean timerState;

    public final boolean cameraSwitchState;

    public final boolean flashlightState;

    /**
     * Int state; mask bit 0x400 defaults it to View.GONE.
     */
    public final int timelineRecorderState;

    public final boolean beautyState;

    public final boolean masksState;

    public final boolean greenScreenState;

    public final boolean colorsState;

    public final boolean deleteLastState;

    public final boolean galleryState;

    public final boolean nextState;

    /**
     * Int state; mask bit 0x40000 defaults it to View.GONE, and hashCode adds its raw value.
     */
    public final int closeState;

    public final boolean remainingTimeState;

    /**
     * No constructor argument feeds this field; only mask bit 0x100000 sets it.
     */
    public final boolean effectsRecyclerState;

    /**
     * One of the two fields whose default is true; its bit is 0x200000 although it is the
     * twentieth argument.
     */
    public final boolean intensitySeekBarState;

    public OverlayViewsStates() {
        // 4194303 is 0x3FFFFF, all 22 mask bits set, so every argument is replaced by its default.
        // The int states become View.GONE, effectsRecyclerState and intensitySeekBarState become true, and
        // everything else is false.
        this(false, false, false, false, false, 0,
                false, false, false, false, 0, false,
                false, false, false, false, false, false,
                0, false, 4194303);
    }

    /**
     * Each set bit of {@code defaultsMask} replaces the matching argument with its default value.
     */
    public OverlayViewsStates(final boolean recordBtnState, final boolean speedState, final boolean supportsAudioSelectionState,
                              final boolean microphoneState, final boolean pipState, final int recordingModeState,
                              final boolean debugInfoState, final boolean timerState, final boolean cameraSwitchState,
                              final boolean flashlightState, final int timelineRecorderState, final boolean beautyState,
                              final boolean masksState, final boolean greenScreenState, final boolean colorsState,
                              final boolean deleteLastState, final boolean galleryState, final boolean nextState,
                              final int closeState, final boolean intensitySeekBarState, final int defaultsMask) {
        // Bit n maps to the n-th argument in order: 0x1 is recordBtnState, up to 0x40000 for
        // closeState. For example, a mask of 0x20 alone forces recordingModeState to View.GONE and keeps
        // every other argument.
        this.recordBtnState = (defaultsMask & 0x1) != 0x0 ? false : recordBtnState;
        this.speedState = (defaultsMask & 0x2) != 0x0 ? false : speedState;
        this.supportsAudioSelectionState = (defaultsMask & 0x4) != 0x0 ? false : supportsAudioSelectionState;
        this.microphoneState = (defaultsMask & 0x8) != 0x0 ? false : microphoneState;
        this.pipState = (defaultsMask & 0x10) != 0x0 ? false : pipState;
        // Int states default to View.GONE rather than 0, so a caller who wants the passed value
        // must leave bit 0x20 clear.
        this.recordingModeState = (defaultsMask & 0x20) != 0x0 ? View.GONE : recordingModeState;
        this.debugInfoState = (defaultsMask & 0x40) != 0x0 ? false : debugInfoState;
        this.timerState = (defaultsMask & 0x80) != 0x0 ? false : timerState;
        this.cameraSwitchState = (defaultsMask & 0x100) != 0x0 ? false : cameraSwitchState;
        this.flashlightState = (defaultsMask & 0x200) != 0x0 ? false : flashlightState;
        this.timelineRecorderState = (defaultsMask & 0x400) != 0x0 ? View.GONE : timelineRecorderState;
        this.beautyState = (defaultsMask & 0x800) != 0x0 ? false : beautyState;
        this.masksState = (defaultsMask & 0x1000) != 0x0 ? false : masksState;
        this.greenScreenState = (defaultsMask & 0x2000) != 0x0 ? false : greenScreenState;
        this.colorsState = (defaultsMask & 0x4000) != 0x0 ? false : colorsState;
        this.deleteLastState = (defaultsMask & 0x8000) != 0x0 ? false : deleteLastState;
        this.galleryState = (defaultsMask & 0x10000) != 0x0 ? false : galleryState;
        this.nextState = (defaultsMask & 0x20000) != 0x0 ? false : nextState;
        this.closeState = (defaultsMask & 0x40000) != 0x0 ? View.GONE : closeState;
        // Neither an argument nor the mask affects this value; it is false in every instance.
        this.remainingTimeState = false;
        // With the no-arg constructor's all-ones mask this is true; any mask lacking 0x100000
        // gives false, whatever other bits are set.
        this.effectsRecyclerState = (defaultsMask & 0x100000) != 0x0;
        // Example: mask 0x200000 with intensitySeekBarState false still yields true, while a mask
        // of 0 keeps the passed false.
        this.intensitySeekBarState = (defaultsMask & 0x200000) != 0x0 ? true : intensitySeekBarState;
    }

    @Override
    public final String toString() {
        // Lists all 22 fields in declaration order as name=value, with int states printed as their
        // numbers, e.g. starting "OverlayViewsStates(recordBtnState=false, speedState=false" for
        // the no-arg instance.
        final StringBuilder sb = new StringBuilder();
        sb.append("OverlayViewsStates(recordBtnState=");
        sb.append(recordBtnState);
        sb.append(", speedState=");
        sb.append(speedState);
        sb.append(", supportsAudioSelectionState=");
        sb.append(supportsAudioSelectionState);
        sb.append(", microphoneState=");
        sb.append(microphoneState);
        sb.append(", pipState=");
        sb.append(pipState);
        sb.append(", recordingModeState=");
        sb.append(recordingModeState);
        sb.append(", debugInfoState=");
        sb.append(debugInfoState);
        sb.append(", timerState=");
        sb.append(timerState);
        sb.append(", cameraSwitchState=");
        sb.append(cameraSwitchState);
        sb.append(", flashlightState=");
        sb.append(flashlightState);
        sb.append(", timelineRecorderState=");
        sb.append(timelineRecorderState);
        sb.append(", beautyState=");
        sb.append(beautyState);
        sb.append(", masksState=");
        sb.append(masksState);
        sb.append(", greenScreenState=");
        sb.append(greenScreenState);
        sb.append(", colorsState=");
        sb.append(colorsState);
        sb.append(", deleteLastState=");
        sb.append(deleteLastState);
        sb.append(", galleryState=");
        sb.append(galleryState);
        sb.append(", nextState=");
        sb.append(nextState);
        sb.append(", closeState=");
        sb.append(closeState);
        sb.append(", remainingTimeState=");
        sb.append(remainingTimeState);
        sb.append(", effectsRecyclerState=");
        sb.append(effectsRecyclerState);
        sb.append(", intensitySeekBarState=");
        sb.append(intensitySeekBarState);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(final Object o) {
        // Returns at the first mismatch; b only carries the outcome of the last field comparison.
        boolean b = true;
        if (this == o) {
            return b;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof OverlayViewsStates)) {
            return false;
        }
        final OverlayViewsStates overlayViewsStates = (OverlayViewsStates)o;
        // Fields are compared in the same order and set as hashCode uses; when a field is added,
        // both must change together or equal snapshots could hash differently.
        if (recordBtnState != overlayViewsStates.recordBtnState) {
            return false;
        }
        if (speedState != overlayViewsStates.speedState) {
            return false;
        }
        if (supportsAudioSelectionState != overlayViewsStates.supportsAudioSelectionState) {
            return false;
        }
        if (microphoneState != overlayViewsStates.microphoneState) {
            return false;
        }
        if (pipState != overlayViewsStates.pipState) {
            return false;
        }
        if (recordingModeState != overlayViewsStates.recordingModeState) {
            return false;
        }
        if (debugInfoState != overlayViewsStates.debugInfoState) {
            return false;
        }
        if (timerState != overlayViewsStates.timerState) {
            return false;
        }
        if (cameraSwitchState != overlayViewsStates.cameraSwitchState) {
            return false;
        }
        if (flashlightState != overlayViewsStates.flashlightState) {
            return false;
        }
        if (timelineRecorderState != overlayViewsStates.timelineRecorderState) {
            return false;
        }
        if (beautyState != overlayViewsStates.beautyState) {
            return false;
        }
        if (masksState != overlayViewsStates.masksState) {
            return false;
        }
        if (greenScreenState != overlayViewsStates.greenScreenState) {
            return false;
        }
        if (colorsState != overlayViewsStates.colorsState) {
            return false;
        }
        if (deleteLastState != overlayViewsStates.deleteLastState) {
            return false;
        }
        if (galleryState != overlayViewsStates.galleryState) {
            return false;
        }
        if (nextState != overlayViewsStates.nextState) {
            return false;
        }
        if (closeState != overlayViewsStates.closeState) {
            return false;
        }
        if (remainingTimeState != overlayViewsStates.remainingTimeState) {
            return false;
        }
        if (effectsRecyclerState != overlayViewsStates.effectsRecyclerState) {
            return false;
        }
        if (intensitySeekBarState != overlayViewsStates.intensitySeekBarState) {
            b = false;
        }
        return b;
    }

    @Override
    public final int hashCode() {
        // Booleans count as 1 or 0 and ints add their raw value, each step multiplying by 31 with
        // int overflow wrapping silently. For example recordBtnState true, speedState false and
        // supportsAudioSelectionState true give (1*31+0)*31+1 = 962 at n4.
        final int n3 = recordBtnState ? 1 : 0;
        final int n4 = (n3 * 31 + (speedState ? 1 : 0)) * 31 + (supportsAudioSelectionState ? 1 : 0);
        final int n5 = n4 * 31 + (microphoneState ? 1 : 0);
        final int n6 = n5 * 31 + (pipState ? 1 : 0);
        final int n7 = n6 * 31 + recordingModeState;
        final int n8 = n7 * 31 + (debugInfoState ? 1 : 0);
        final int n9 = n8 * 31 + (timerState ? 1 : 0);
        final int n10 = n9 * 31 + (cameraSwitchState ? 1 : 0);
        final int n11 = n10 * 31 + (flashlightState ? 1 : 0);
        final int n12 = n11 * 31 + timelineRecorderState;
        final int n13 = n12 * 31 + (beautyState ? 1 : 0);
        final int n14 = n13 * 31 + (masksState ? 1 : 0);
        final int n15 = n14 * 31 + (greenScreenState ? 1 : 0);
        final int n16 = n15 * 31 + (colorsState ? 1 : 0);
        final int n17 = n16 * 31 + (deleteLastState ? 1 : 0);
        final int n18 = n17 * 31 + (galleryState ? 1 : 0);
        final int n19 = n18 * 31 + (nextState ? 1 : 0);
        final int n20 = n19 * 31 + closeState;
        final int n21 = n20 * 31 + (remainingTimeState ? 1 : 0);
        final int n22 = n21 * 31 + (effectsRecyclerState ? 1 : 0);
        return n22 * 31 + (intensitySeekBarState ? 1 : 0);
    }
}
