// Stand-in for Intercom's React Native IntercomPackage (@intercom/intercom-react-native): a messaging service, not rebuilt here.
package com.intercom.reactnative;

import standin.EmptyReactPackage;

/** Registers nothing: the project's code names no Intercom module that JavaScript reaches. */
public class IntercomPackage extends EmptyReactPackage {}
