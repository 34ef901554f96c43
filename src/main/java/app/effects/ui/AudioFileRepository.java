/*
 * A repository of Draft states that exposes pending and playback states as StateFlows, a current
 * state, and add, remove, reset, replace and set operations that take a Bundle of options. It also
 * creates project files as a ProjectFilesFactory. The nested helper fills omitted arguments from
 * flag bits and then hands off to the repository.
 */
package app.effects.ui;

import android.os.Bundle;

import kotlinx.coroutines.flow.StateFlow;

public interface AudioFileRepository extends ProjectFilesFactory {
    StateFlow getPendingState();

    StateFlow getPlaybackState();

    Draft getCurrentState();

    void addState(Draft state);

    void removeState(Draft state);

    void reset();

    Draft replaceState(Draft state, Bundle options);

    void setState(Draft state, boolean allowDuplicates, boolean immediate, Bundle options);

    // Bits in flags select the default for the matching argument
    public static final class PlayerStateDefaults {
        /**
         * Flag bit 1 replaces the given value with the current playback state value, cast to
         * Draft. The options pass through unchanged.
         */
        public static Draft replaceStateWithDefaults(AudioFileRepository repository, Draft value, Bundle options, int flags) {
            if ((flags & 1) != 0) {
                value = (Draft) repository.getPlaybackState().getValue();
            }
            return repository.replaceState(value, options);
        }

        public static void setStateWithDefaults(AudioFileRepository repository, Draft value, boolean requestLaunch, Bundle launchOptions, int flags) {
            // Bit 2 forces allowDuplicates to false whatever requestLaunch is, and bit 4 alone
            // decides immediate. For example, flags 6 gives setState(value, false, true,
            // launchOptions).
            repository.setState(value, (flags & 2) != 0 ? false : requestLaunch, (flags & 4) != 0, launchOptions);
        }
    }
}
