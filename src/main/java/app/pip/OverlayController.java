/*
 * Defines an overlay view controller driven by two closed sets of commands: user action events and
 * recording commands. Every command except StartRecord is a stateless singleton, so callers pass
 * its shared instance. StartRecord carries two durations and compares by value. Filter, preview
 * and overlay-state callbacks are installed as Kotlin functions.
 */
package app.pip;

import app.effects.ui.ViewFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface OverlayController extends ViewFactory {

    /**
     * Each subclass publishes one shared instance and none overrides equals, so separately
     * constructed objects of the same kind are not equal; compare by type or use the instance.
     */
    public static abstract class ActionEvent {

        public static final class Dismiss extends ActionEvent {
            public static final Dismiss instance = new Dismiss();
        }

        public static final class Retry extends ActionEvent {
            public static final Retry instance = new Retry();
        }

        public static final class Confirm extends ActionEvent {
            public static final Confirm instance = new Confirm();
        }

        public static final class Close extends ActionEvent {
            public static final Close instance = new Close();
        }

        public static final class Skip extends ActionEvent {
            public static final Skip instance = new Skip();
        }
    }

    void clear();

    void handleAction(ActionEvent actionEvent);

    void handleRecordCommand(RecordCommand recordCommand);

    void setFilter(Function0<Unit> filter);

    void setOverlayState(Function1<? super Boolean, Unit> overlayState);

    void setPreview(Function0<Unit> preview);

    public static abstract class RecordCommand {

        public static final class StopRecord extends RecordCommand {
            public static final StopRecord instance = new StopRecord();
        }

        public static final class PauseRecord extends RecordCommand {
            public static final PauseRecord instance = new PauseRecord();
        }

        public static final class StartRecord extends RecordCommand {
            public final long availableDurationMs;
            public final long maxDurationMs;

            /**
             * The constructor takes maxDurationMs first, then availableDurationMs.
             */
            public StartRecord(long maxDurationMs, long availableDurationMs) {
                this.maxDurationMs = maxDurationMs;
                this.availableDurationMs = availableDurationMs;
            }

            public String toString() {
                StringBuilder builder = new StringBuilder("StartRecord(maxDurationMs=");
                builder.append(this.maxDurationMs);
                builder.append(", availableDurationMs=");
                return builder.append(this.availableDurationMs).append(")").toString();
            }

            /**
             * Two commands are equal when both durations match, which keeps equality consistent
             * with hashCode.
             */
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof StartRecord)) {
                    return false;
                }
                StartRecord startRecord = (StartRecord) obj;
                return this.maxDurationMs == startRecord.maxDurationMs && this.availableDurationMs == startRecord.availableDurationMs;
            }

            /**
             * Folds each long to an int by XOR of its two halves, as Long.hashCode does, then
             * combines them as 31*max + available. E.g. max 1000 and available 500 give 31000 +
             * 500 = 31500.
             */
            public int hashCode() {
                long maxDuration = this.maxDurationMs;
                long availableDuration = this.availableDurationMs;
                return (((int) (maxDuration ^ (maxDuration >>> 32))) * 31) + ((int) (availableDuration ^ (availableDuration >>> 32)));
            }
        }
    }
}
