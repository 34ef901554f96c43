package app.effects.ui;

/**
 * The result of checking a picked track; the names are the ones {@link TrackValidationResults}
 * maps the codes 1 to 6 to, in that order.
 */
public enum TrackValidationResult {
    BROKEN_FILE,
    WRONG_PATH,
    NETWORK_URL,
    UNSUPPORTED_FORMAT,
    MIN_DURATION,
    ACCEPTABLE
}
