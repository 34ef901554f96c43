/*
 * Groups an audio file repository and a track-loading error mapper as StateDependencies. Both are
 * public final fields set once in the constructor.
 */
package app.wiring;

import app.garnerex.state.StateDependencies;

import app.audio.TrackLoadingErrorMapper;
import app.effects.ui.AudioFileRepository;

public final class SessionBinding implements StateDependencies {
    public final TrackLoadingErrorMapper errorMapper;
    public final AudioFileRepository repository;

    public SessionBinding(SessionSettings settings,
                                AudioFileRepository repository,
                                TrackLoadingErrorMapper errorMapper) {
        this.repository = repository;
        this.errorMapper = errorMapper;
    }
}
