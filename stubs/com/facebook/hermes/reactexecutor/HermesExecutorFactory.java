// Stand-in for React Native's HermesExecutorFactory (hermes-android): the host runtime is not rebuilt here.
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

/** The Hermes engine for the JavaScript bundle; the bundle is absent here, so it never starts. */
public class HermesExecutorFactory implements JavaScriptExecutorFactory {
}
