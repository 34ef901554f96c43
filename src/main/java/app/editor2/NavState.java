/*
 * Navigation state as a type: Idle or Active, each offering one shared INSTANCE and no fields.
 */
package app.editor2;

public class NavState {
    public static final class Idle extends NavState {

        public static final Idle INSTANCE = new Idle();
    }

    public static final class Active extends NavState {

        public static final Active INSTANCE = new Active();
    }
}
