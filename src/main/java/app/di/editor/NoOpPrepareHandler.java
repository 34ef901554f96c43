/*
 * Implements MediaSelectionHandler with an empty handleSelection, so the list and fragment passed
 * in are ignored.
 */
package app.di.editor;

import java.util.ArrayList;

import app.background.MediaSelectionHandler;

public final class NoOpPrepareHandler implements MediaSelectionHandler {

    @Override
    public final void handleSelection(ArrayList list, androidx.fragment.app.Fragment fragment) {

    }
}
