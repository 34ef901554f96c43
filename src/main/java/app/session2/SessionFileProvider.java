/*
 * Supplies a session File; getSessionFile may throw SessionInitializationException.
 */
package app.session2;

import com.fenriro.sdk.core.data.session.SessionInitializationException;

import java.io.File;

public interface SessionFileProvider {

    File getSessionFile() throws SessionInitializationException;
}
