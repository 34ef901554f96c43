package com.fenriro.sdk.arcloud.ext

import java.io.IOException

/**
 * An archive entry would be unpacked outside its target folder.
 */
class UnpackFileException : IOException("Zip entry is outside of the target folder")
