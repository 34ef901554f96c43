/*
 * No-argument callback with no result, implementable as a lambda.
 */
package app.ui2;

public interface OnDismissListener {

    void onDismiss();
}
