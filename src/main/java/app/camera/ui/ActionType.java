/*
 * Five marker subtypes of ActionType, each exposing a shared INSTANCE built in its static
 * initializer. None holds state or overrides equals, so callers tell actions apart by type or by
 * identity against INSTANCE.
 */
package app.camera.ui;

public abstract class ActionType {

    public static final class ActionA extends ActionType {
        /**
         * Assigned when ActionA is first initialized, so it is non-null from any later access.
         */
        public static final ActionType.ActionA INSTANCE;
        static {
            INSTANCE = new ActionType.ActionA();
        }
    }

    public static final class ActionB extends ActionType {
        public static final ActionType.ActionB INSTANCE;
        static {
            INSTANCE = new ActionType.ActionB();
        }
    }

    public static final class ActionC extends ActionType {
        public static final ActionType.ActionC INSTANCE;
        static {
            INSTANCE = new ActionType.ActionC();
        }
    }

    public static final class ActionD extends ActionType {
        public static final ActionType.ActionD INSTANCE;
        static {
            INSTANCE = new ActionType.ActionD();
        }
    }

    public static final class ActionE extends ActionType {
        public static final ActionType.ActionE INSTANCE;
        static {
            INSTANCE = new ActionType.ActionE();
        }
    }

}
