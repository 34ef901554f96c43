// Stand-in for React Native's DisabledDevSupportManager (react-android): the host runtime is not rebuilt here.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

/** The developer tools of a release build: there are none, so the menu is never shown. */
public class DisabledDevSupportManager implements DevSupportManager {
    @Override
    public void showDevOptionsDialog() {}
}
