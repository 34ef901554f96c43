/*
 * Exception for task failures, carrying a message and an optional cause.
 */
package com.fenriro.sdk.ve

public class VETaskException(
    errorMessage: String,
    cause: Exception?
) : Exception(errorMessage, cause)
