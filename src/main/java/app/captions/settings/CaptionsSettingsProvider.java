package app.captions.settings;

import app.dispatch.Resolutions;

/**
 * Captions configuration
 */
public interface CaptionsSettingsProvider {
    /**
     * @return current captions settings
     */
    Resolutions.Resolution getSettings();
}
