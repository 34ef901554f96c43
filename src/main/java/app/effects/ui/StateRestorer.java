/*
 * Restores state from a Bundle of arguments.
 */
package app.effects.ui;

import android.os.Bundle;

public interface StateRestorer {
    void restoreState(Bundle args);
}
