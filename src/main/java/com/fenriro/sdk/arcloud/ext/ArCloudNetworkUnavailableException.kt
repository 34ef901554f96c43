/*
 * A single shared IOException instance whose fixed message reports that the network is
 * unavailable.
 */
package com.fenriro.sdk.arcloud.ext

import java.io.IOException

internal object ArCloudNetworkUnavailableException : IOException("Network unavailable")
