/*
 * Two toggle states, Idle and Applying, each with a shared INSTANCE. A state is told apart by its
 * subclass.
 */
package app.state;

public abstract class ToggleState {
    public ToggleState() {
    }

    public static final class Idle extends ToggleState {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            super();
        }
    }

    public static final class Applying extends ToggleState {
        public static final Applying INSTANCE = new Applying();

        public Applying() {
            super();
        }
    }
}
