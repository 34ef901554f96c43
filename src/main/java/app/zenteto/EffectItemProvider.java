/*
 * Contract for building an action list, given whether voice recording is enabled.
 */
package app.zenteto;

import java.util.ArrayList;

public interface EffectItemProvider {
    ArrayList createItems(boolean enableVoiceRecording);
}
