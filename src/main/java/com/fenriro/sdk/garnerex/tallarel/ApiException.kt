/*
 * Exception that carries a numeric code and its message text; equality and hashing use only those
 * two values, so stack traces and causes never affect comparison.
 */
package com.fenriro.sdk.garnerex.tallarel

class ApiException(val code: Int, val text: String) : Exception(text) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiException) return false
        if (code != other.code) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        return 31 * code + text.hashCode()
    }

    override fun toString(): String {
        return "ApiException(code=$code, text=$text)"
    }
}
