/*
 * Callback receiving one boolean, named visible, usable as a lambda.
 */
package app.ui2;

public interface OnToggleListener {

    void onToggle(boolean visible);

}
