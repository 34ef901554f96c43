package app.asset

/** A version of an asset, major.minor.patch. */
class BasicComponent(
    @JvmField val major: Int,
    @JvmField val minor: Int,
    @JvmField val patch: Int
)
