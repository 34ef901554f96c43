/*
 * Serves three roles. As an item consumer it calls release on a field of each item it receives. As
 * a listener event it calls onStateReported and then onStateChanged on a PlayerListener, in that
 * order. Its static lookups turn 1-based codes into timeouts, start reasons and sizes.
 */
package app.enums;

public final class SessionTimeoutHelper implements v4.ListenerEvents.Event, events.ItemConsumer {
    public SessionTimeoutHelper() {
    }

    @Override
    public final void accept(final Object o) {
        ((com.google.android.exoplayer2.source.p_2.b_2)o).b.release();
    }

    /**
     * Both calls go to the same listener, with the report coming before the change.
     */
    @Override
    public final void invoke(final Object o) {
        final PlayerListener listener = (PlayerListener)o;
        listener.onStateReported();
        listener.onStateChanged();
    }

    public SessionTimeoutHelper(final PlayerListener.PositionInfo positionInfo, final int value) {
    }

    /**
     * Codes 1, 2 and 3 give 3000, 10000 and 35000 milliseconds, that is 3 s, 10 s and 35 s. For
     * example, n = 2 gives n - 1 = 1 and so 10000. 0, or other codes, throws NullPointerException.
     */
    public static long getTimeoutMillis(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 2: {
                return 35000L;
            }
            case 1: {
                return 10000L;
            }
            case 0: {
                return 3000L;
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Codes 1 to 7 run from USER_APP_LAUNCH to EXPLICIT_STOP. Unknown codes give the string
     * "null".
     */
    public static String getStartReasonConstant(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 0: {
                return "USER_APP_LAUNCH";
            }
            case 1: {
                return "INACTIVITY_TIMEOUT";
            }
            case 2: {
                return "MAX_DURATION";
            }
            case 3: {
                return "BACKGROUND_LAUNCH";
            }
            case 4: {
                return "PREWARM";
            }
            case 5: {
                return "FROM_NON_INTERACTIVE_SESSION";
            }
            case 6: {
                return "EXPLICIT_STOP";
            }
        }
    }

    /**
     * Lower-case twin of getStartReasonConstant in the same order, so n = 7 gives explicit_stop.
     * 0, or anything above 7, throws NullPointerException.
     */
    public static String getStartReasonName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 6: {
                return "explicit_stop";
            }
            case 0: {
                return "user_app_launch";
            }
            case 1: {
                return "inactivity_timeout";
            }
            case 2: {
                return "max_duration";
            }
            case 3: {
                return "background_launch";
            }
            case 4: {
                return "prewarm";
            }
            case 5: {
                return "from_non_interactive_session";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * 1 gives SMALL, 2 gives MEDIUM and 3 gives LARGE. Unknown codes give the string "null".
     */
    public static String getSizeName(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "LARGE";
            }
            case 1: {
                return "MEDIUM";
            }
            case 0: {
                return "SMALL";
            }
        }
    }
}
