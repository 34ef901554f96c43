// Stand-in for react-native-svg's SvgPackage: a host service.
package com.horcrux.svg;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class SvgPackage extends EmptyReactPackage {}
