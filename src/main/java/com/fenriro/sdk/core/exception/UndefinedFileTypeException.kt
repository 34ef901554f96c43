/*
 * Exception that carries no message, built by passing an explicit null string.
 */
package com.fenriro.sdk.core.exception

class UndefinedFileTypeException : Exception(null as String?)
