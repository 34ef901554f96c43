// Stand-in for React Native's JavaScriptExecutorFactory (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** Makes the engine that runs the JavaScript bundle; the bundle is absent here, so none is made. */
public interface JavaScriptExecutorFactory {
}
