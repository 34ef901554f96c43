package com.fenriro.sdk.core.exception

import java.io.IOException

/**
 * The video editor's network requests fail with this when the device has no connection; the
 * loaders catch it before other IOExceptions.
 */
class VideoEditorNetworkUnavailableException : IOException("Network unavailable")
