package ly.img.android;

import core.AuthorizationFailure;

/**
 * Unchecked exception for authorization errors; the second constructor keeps an
 * AuthorizationFailure as its cause.
 */
public class AuthorizationException extends RuntimeException {
    public AuthorizationException(String detailMessage) {
        super(detailMessage);
    }

    public AuthorizationException(String message, AuthorizationFailure cause) {
        super(message, cause);
    }
}
