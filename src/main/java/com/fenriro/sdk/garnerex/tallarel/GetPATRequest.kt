/*
 * Request and response types for the GetServiceAccess call. GetPatRequestParams wraps
 * RequestPATParams under the method and params keys for sending, and the reply decodes into
 * GetPatResponse, whose data field holds the nested Data with code, text and pat while its error
 * field holds the top-level Error type.
 */
package com.fenriro.sdk.garnerex.tallarel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

class GetPATRequest {

    /**
     * method defaults to GetServiceAccess, so only params must be passed when building a request.
     */
    @JsonClass(generateAdapter = true)
    class GetPatRequestParams(
        @Json(name = "method") val method: String = "GetServiceAccess",
        @Json(name = "params") val params: RequestPATParams
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetPatRequestParams) return false

            if (method != other.method) return false
            // RequestPATParams does not override equals, so this comparison is by reference: two
            // wrappers are equal only when they share the same params instance.
            if (params != other.params) return false

            return true
        }

        override fun hashCode(): Int {
            var result = method.hashCode()
            result = 31 * result + params.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetPatRequestParams(method=$method, params=$params)"
        }
    }

    @JsonClass(generateAdapter = true)
    class RequestPATParams(
        @Json(name = "custom_id") val customId: String,
        @Json(name = "license") val license: String,
        @Json(name = "token") val token: String
    )

    /**
     * Both fields are nullable; inside GetPATRequest the name Data resolves to the nested class
     * below, not the top-level category Data.
     */
    @JsonClass(generateAdapter = true)
    class GetPatResponse(
        @Json(name = "data") val data: Data?,
        @Json(name = "error") val error: Error?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetPatResponse) return false

            if (data != other.data) return false
            if (error != other.error) return false

            return true
        }

        override fun hashCode(): Int {
            // A null data or error contributes 0, so a response with neither hashes to 0.
            var result = data?.hashCode() ?: 0
            result = 31 * result + (error?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "GetPatResponse(data=$data, error=$error)"
        }
    }

    /**
     * Unlike Error, code here is a String rather than an Int; all three fields are required and
     * non-null.
     */
    @JsonClass(generateAdapter = true)
    class Data(
        @Json(name = "code") val code: String,
        @Json(name = "text") val text: String,
        @Json(name = "pat") val pat: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (code != other.code) return false
            if (text != other.text) return false
            if (pat != other.pat) return false

            return true
        }

        override fun hashCode(): Int {
            // Hash combines code, text and pat with multiplier 31 in the order equals checks them.
            var result = code.hashCode()
            result = 31 * result + text.hashCode()
            result = 31 * result + pat.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(code=$code, text=$text, pat=$pat)"
        }
    }
}
