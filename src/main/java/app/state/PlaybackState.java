/*
 * Defines five playback states (Loading, Ready, Playing, Paused and Finished) as NavState
 * subclasses. Each subclass offers a shared INSTANCE, so a state is identified by its subclass.
 */
package app.state;

import app.editor2.NavState;

public abstract class PlaybackState extends NavState {
    /**
     * Every subclass passes 0 here, and the body stores nothing.
     */
    public PlaybackState(int marker) {
    }

    public static final class Loading extends PlaybackState {
        /**
         * The constructors are public, so other instances can exist and a check by reference
         * against INSTANCE can miss them. Checking the type covers every instance.
         */
        public static final Loading INSTANCE = new Loading();

        public Loading() {
            super(0);
        }
    }

    public static final class Ready extends PlaybackState {
        public static final Ready INSTANCE = new Ready();

        public Ready() {
            super(0);
        }
    }

    public static final class Playing extends PlaybackState {
        public static final Playing INSTANCE = new Playing();

        public Playing() {
            super(0);
        }
    }

    public static final class Paused extends PlaybackState {
        public static final Paused INSTANCE = new Paused();

        public Paused() {
            super(0);
        }
    }

    public static final class Finished extends PlaybackState {
        public static final Finished INSTANCE = new Finished();

        public Finished() {
            super(0);
        }
    }
}
