/*
 * Models the states of a captions API call: idle, loading, empty, success with a
 * CaptionsApiResponse, or failure with its Throwable.
 */
package com.fenriro.sdk.veui.data.captions

sealed class ApiResult {
    object ApiIdle : ApiResult()
    object ApiLoading : ApiResult()
    object ApiEmpty : ApiResult()
    data class ApiSuccess(val response: CaptionsApiResponse) : ApiResult() {
        override fun toString(): String = "Success(response=$response)"
    }
    data class ApiFailure(val error: Throwable) : ApiResult() {
        override fun toString(): String = "Failure(error=$error)"
    }
}
