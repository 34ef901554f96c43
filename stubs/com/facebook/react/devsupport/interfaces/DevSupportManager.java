// Stand-in for React Native's DevSupportManager (react-android): the host runtime is not rebuilt here.
package com.facebook.react.devsupport.interfaces;

/** The developer tools of an instance (the dev options menu). */
public interface DevSupportManager {
    void showDevOptionsDialog();
}
