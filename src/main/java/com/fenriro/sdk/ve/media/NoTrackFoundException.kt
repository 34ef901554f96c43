/*
 * Defines an IOException subclass that carries no message or cause.
 */
package com.fenriro.sdk.ve.media

import java.io.IOException

class NoTrackFoundException : IOException()
