// Stand-in for a third-party React Native package of the music library screen that the build renamed (its library can't be told): a host service.
package ey;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers. */
public class a_2 extends EmptyReactPackage {}
