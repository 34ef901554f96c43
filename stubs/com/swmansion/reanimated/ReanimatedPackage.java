// Stand-in for react-native-reanimated's ReanimatedPackage: a host service.
package com.swmansion.reanimated;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class ReanimatedPackage extends EmptyReactPackage {}
