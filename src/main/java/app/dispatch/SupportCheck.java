/*
 * Answers a single yes-or-no question: whether something is supported.
 */
package app.dispatch;

public interface SupportCheck {
    boolean isSupported();
}
