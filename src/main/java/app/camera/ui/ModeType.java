/*
 * Two marker subtypes of ModeType, each with a shared INSTANCE; they carry no state.
 */
package app.camera.ui;

public abstract class ModeType {

    public static final class ModeA extends ModeType {
        public static final ModeType.ModeA INSTANCE;
        static {
            INSTANCE = new ModeType.ModeA();
        }
    }

    public static final class ModeB extends ModeType {
        public static final ModeType.ModeB INSTANCE;
        static {
            INSTANCE = new ModeType.ModeB();
        }
    }

}
