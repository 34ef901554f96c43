package ly.img.android.sdk.config

/**
 * A theme of the configuration's custom themes; runtime themes are not supported on Android, so
 * the reader keeps no options of it.
 */
class Theme
