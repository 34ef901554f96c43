package app.camera.settings;

/**
 * Configuration for using microphone in camera screen (it depends on pip and other conditions)
 */
public final class CameraMuteMicConfig {
    /**
     * Mute microphone in normal mode.
     */
    public final boolean muteInNormalMode;
    /**
     * Mute microphone when PIP is enabled.
     */
    public final boolean muteInPipMode;
    /**
     * When PIP is enabled mute microphone via an additional audio track.
     */
    public final boolean muteWithAudioTrack;


    // The argument is ignored; the default values are always used.
    public CameraMuteMicConfig(int i) {
        // Every instance gets these same values: normal false, PIP true, audio track true.
        this.muteInNormalMode = false;
        this.muteInPipMode = true;
        this.muteWithAudioTrack = true;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CameraMuteMicConfig(muteInNormalMode=");
        sb.append(this.muteInNormalMode);
        sb.append(", muteInPipMode=");
        sb.append(this.muteInPipMode);
        sb.append(", muteWithAudioTrack=");
        sb.append(this.muteWithAudioTrack);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Creates camera microphone default configuration
     */
    public CameraMuteMicConfig() {
        // Delegates to the int constructor, so it yields the same fixed values.
        this(0);
    }

    /**
     * Because every instance holds identical values, any two instances compare equal.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CameraMuteMicConfig)) {
                return false;
            }
            CameraMuteMicConfig other = (CameraMuteMicConfig) obj;
            if (this.muteInNormalMode == other.muteInNormalMode) {
                if (this.muteInPipMode == other.muteInPipMode) {
                    return this.muteWithAudioTrack == other.muteWithAudioTrack;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each true adds one before the next times-31 step; the defaults (false, true, true) give
        // ((0*31)+1)*31+1 = 32.
        return ((((0 + (this.muteInNormalMode ? 1 : 0)) * 31) + (this.muteInPipMode ? 1 : 0)) * 31) + (this.muteWithAudioTrack ? 1 : 0);
    }
}
