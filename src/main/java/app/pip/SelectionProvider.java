/*
 * Reports a set of selected camera mode types.
 */
package app.pip;

import app.camera.ui.ModeType;

import java.util.Set;

public interface SelectionProvider {
    Set<ModeType> getSelection();
}
