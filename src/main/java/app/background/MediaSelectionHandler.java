package app.background;

import java.util.ArrayList;

/**
 * Handler for media selection.
 */

public interface MediaSelectionHandler {

	/**
	 * Raw ArrayList, so element types are not checked at compile time.
	 */
	void handleSelection(ArrayList result, androidx.fragment.app.Fragment fm);
}
