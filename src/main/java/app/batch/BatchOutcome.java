/*
 * Results a batch can end with. Four are stateless, each with a shared INSTANCE, and IntakeCode
 * carries an integer code. Each toString returns a short lowercase label.
 */
package app.batch;

public abstract class BatchOutcome {

    public static final class Flushed extends BatchOutcome {
        /**
         * The class holds no state, so this one shared instance serves every use.
         */
        public static final Flushed INSTANCE = new Flushed();

        @Override
        public String toString() {
            return "flushed";
        }
    }

    public static final class IntakeCode extends BatchOutcome {
        public final int code;

        public IntakeCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // A code of 3 yields "intake-code-3".
            return "intake-code-" + code;
        }
    }

    public static final class Invalid extends BatchOutcome {
        public static final Invalid INSTANCE = new Invalid();

        @Override
        public String toString() {
            return "invalid";
        }
    }

    public static final class Obsolete extends BatchOutcome {
        public static final Obsolete INSTANCE = new Obsolete();

        @Override
        public String toString() {
            return "obsolete";
        }
    }

    public static final class Purged extends BatchOutcome {
        public static final Purged INSTANCE = new Purged();

        @Override
        public String toString() {
            return "purged";
        }
    }
}
