/*
 * Holds a string tag and, from API level 31, a wrapped LogSessionId. The tag-only constructor
 * requires an SDK level below 31 and leaves the session null. Each instance creates its own lock
 * object, and that object takes part in equals and hashCode.
 */
package app.enums;

import android.media.metrics.LogSessionId;

public final class AudioSessionKey {
    public final LogSessionWrapper sessionId;
    public final String tag;
    public final Object lock;

    static {
        if (v4.PlatformInfo.sdkInt < 31) {
            new AudioSessionKey("");
        } else {
            new AudioSessionKey(LogSessionWrapper.NONE, "");
        }
    }

    public AudioSessionKey(final String tag) {
        v4.Checks.checkState(v4.PlatformInfo.sdkInt < 31);
        this.tag = tag;
        this.sessionId = null;
        this.lock = new Object();
    }

    /**
     * Each instance gets a fresh lock, and plain Object equality is identity. So two separately
     * built keys are equal only when they are the same instance, whatever their tag and session.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioSessionKey)) {
            return false;
        }
        final AudioSessionKey audioSessionKey = (AudioSessionKey) o;
        return java.util.Objects.equals(this.tag, audioSessionKey.tag)
                && java.util.Objects.equals(this.sessionId, audioSessionKey.sessionId)
                && java.util.Objects.equals(this.lock, audioSessionKey.lock);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.tag, this.sessionId, this.lock);
    }

    /**
     * Wraps the platform id before delegating, so on this path sessionId is a non-null wrapper.
     */
    public AudioSessionKey(final LogSessionId logSessionId, final String s) {
        this(new LogSessionWrapper(logSessionId), s);
    }

    public AudioSessionKey(final LogSessionWrapper sessionId, final String tag) {
        this.sessionId = sessionId;
        this.tag = tag;
        this.lock = new Object();
    }

    /**
     * Holds one platform LogSessionId. NONE wraps the platform's no-session constant. It defines
     * no equals, so the outer class compares sessions by wrapper identity.
     */
    public static final class LogSessionWrapper {
        public static final LogSessionWrapper NONE = new LogSessionWrapper(
                LogSessionId.LOG_SESSION_ID_NONE
        );
        public final LogSessionId logSessionId;

        public LogSessionWrapper(final LogSessionId logSessionId) {
            this.logSessionId = logSessionId;
        }
    }
}
