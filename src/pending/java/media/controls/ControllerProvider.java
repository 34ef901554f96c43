/*
 * Declares access to a controller, returned as a KoinScope.
 */
package media.controls;

import di.KoinScope;

public interface ControllerProvider {
    KoinScope getController();
}
