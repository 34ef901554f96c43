/*
 * Exception with a fixed message saying the session folder was not created.
 */
package com.fenriro.sdk.core.data.session

class SessionInitializationException : Exception("Cannot initialize session. Folder is not created.")
