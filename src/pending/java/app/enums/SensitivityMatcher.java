/*
 * Holds a sensitivity value and a set of classes. a() casts them to the sensitivity type and a
 * Class array for a static helper, so values of other types fail with a ClassCastException only
 * when a() runs. As a listener event, it calls PlayerListener.onLoadingCompleted.
 */
package app.enums;

import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;
import com.smartlook.sdk.smartlook.core.video.sensitivity.model.SmartlookSensitivity;

import java.io.Serializable;

import util.ListenerSet;

public final class SensitivityMatcher implements ListenerSet.Event, s8_2.b_2 {
    public final Object sensitivity;
    public final Serializable classes;

    public SensitivityMatcher(Object sensitivity, Serializable classes) {
        this.sensitivity = sensitivity;
        this.classes = classes;
    }

    @Override
    public final void invoke(Object obj) {
        ((PlayerListener) obj).onLoadingCompleted();
    }

    @Override
    public final String a() {
        return SmartlookBase.H((SmartlookSensitivity) sensitivity, (Class[]) classes);
    }
}
