/*
 * Callback with no arguments and no result, fit for a lambda.
 */
package app.ui2;

public interface OnCancelListener {
    public void onCancel();

}
