/*
 * Three marker subtypes of CameraStateType, each with a shared INSTANCE set in its static
 * initializer. No state or equals override, so states are told apart by type or identity.
 */
package app.camera.ui;

public abstract class CameraStateType {

    public static final class StateA extends CameraStateType {
        public static final CameraStateType.StateA INSTANCE;
        static {
            INSTANCE = new CameraStateType.StateA();
        }
    }

    public static final class StateB extends CameraStateType {
        public static final CameraStateType.StateB INSTANCE;
        static {
            INSTANCE = new CameraStateType.StateB();
        }
    }

    public static final class StateC extends CameraStateType {
        public static final CameraStateType.StateC INSTANCE;
        static {
            INSTANCE = new CameraStateType.StateC();
        }
    }

}
