/*
 * Callback receiving one boolean state value, implementable as a lambda.
 */
package app.ui2;

public interface OnStateListener {
    public void onState(boolean state);

}
