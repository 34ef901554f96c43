/*
 * Exception with a fixed message saying the session cannot start because its folder was not
 * created.
 */
package com.fenriro.sdk.core.data

internal class SessionInitializationException : Exception("Cannot initialize session. Folder is not created.")
