package app.audio;

import app.garnerex.viewmodel.PlaybackStopCheck;
import app.effects.ui.SortOrder;

public interface TallarelTrackSource {

	boolean isAvailable();

	void attachListener(PlaybackStopCheck listener);

	void clearCache();

	Object fetchTracks(TrackCategory category, String genre, h10.d_2 continuation);

	/**
	 * Paged form of fetchTracks, adding a sort order and a page number.
	 */
	Object fetchTracksPage(TrackCategory category, SortOrder sortOrder, String genre, int page, h10.d_2 continuation);
}
