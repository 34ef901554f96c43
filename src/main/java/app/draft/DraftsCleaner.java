package app.draft;

import app.effects.ui.AudioFileRepository;
import app.export.ExportNavigator;

/**
 * After an export, showResult() resets the entire wrapped repository, not a single draft.
 */
public final class DraftsCleaner implements ExportNavigator {

    public final AudioFileRepository manager;

    public DraftsCleaner(AudioFileRepository session) {
        this.manager = session;
    }

    @Override
    public final void showResult() {
        AudioFileRepository repository = this.manager;
        repository.reset();
    }

}
