/*
 * Exception with a fixed message telling the user the license was revoked or expired.
 */
package com.fenriro.sdk.core.license

class LicenseInvalidException : Exception(
    "Your license has been revoked or expired. Please contact Fenriro https://www.fenriro.com/faq/kb-tickets/new"
)
