/*
 * Contract for an item exposing an icon resource id and a label resource id.
 */
package app.camera.settings;

public interface ConfigIcon {
    int getIconRes();

    int getLabelRes();
}
