/*
 * Contract for a labelled, iconed group of ConfigIcon entries tied to a PipParamsComposition
 * category.
 */
package app.camera.settings;

import app.pip2.PipParamsComposition;

import java.util.Set;

public interface CameraConfigGroup {
    CameraConfigGroup withItem(ConfigIcon configIcon);

    PipParamsComposition getCategory();

    int getIconRes();

    int getLabelRes();

    Set<ConfigIcon> getItems();
}
