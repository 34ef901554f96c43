package appleauth.error;

/**
 * Throwable carrying an Apple authentication error message.
 */
public final class AppleAuthException extends Throwable {

    /**
     * Extends Throwable, not Exception, so callers must catch Throwable or this type.
     */
    public AppleAuthException(String message) {
        super(message);
    }
}
