package ly.img.android.sdk.config

/**
 * The serialization options of an export. Applying the export reads none of them.
 */
class Serialization
