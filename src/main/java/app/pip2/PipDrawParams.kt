/*
 * Pairs a RegionKind with a function that turns two sizes into draw data.
 */
package app.pip2

import android.util.Size

class PipDrawParams(@JvmField val type: RegionKind, @JvmField val drawData: (Size, Size) -> PipSourceDrawData)
