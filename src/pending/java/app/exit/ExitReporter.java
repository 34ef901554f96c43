/*
 * Contract for reporting an application exit record and for sending metadata, each passing through
 * an event filter.
 */
package app.exit;

import android.app.ApplicationExitInfo;

import data.batch.EventFilter;

import model.MubertTrackLoader;

import java.util.Map;

public interface ExitReporter {
    void reportExit(ApplicationExitInfo exitInfo,MubertTrackLoader tallarelTrackLoaderProvider, EventFilter<Object> eventFilter);
    void submitMetadata(Map<?, ?> metaMap, EventFilter<Object> eventFilter);
}
