/*
 * Passes a one-shot Boolean from a SingleEvent to the fragment's setBeautyEnabled; a null event or
 * null content does nothing.
 */
package app.camera.ui;

import app.ui2.SingleEvent;

public final class BooleanObserver<T> implements androidx.lifecycle.Observer<Object> {

    public final CameraFragment fragment;

    public BooleanObserver(final CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object value) {
        final SingleEvent<?> singleEvent = (SingleEvent<?>) value;
        if (singleEvent != null) {
            final Object content = singleEvent.getContentIfNotHandled();
            if (content != null) {
                // Unboxing cast; content that is not a Boolean fails here.
                final boolean booleanValue = (Boolean) content;
                fragment.setBeautyEnabled(booleanValue);
            }
        }
    }
}
