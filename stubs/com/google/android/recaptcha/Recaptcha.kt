// Stand-in for the reCAPTCHA Enterprise client library (com.google.android.recaptcha): a sign-in
// service that is not rebuilt here. A client is given for any site key; it verifies nothing, so
// no token is issued.
package com.google.android.recaptcha

import android.app.Application

/** Entry point of the library: the client of one site key. */
object Recaptcha {
    suspend fun getClient(application: Application, siteKey: String, timeout: Long = 10000L): Result<RecaptchaClient> =
        Result.success(RecaptchaClient(siteKey))
}

/** The client of one site key; with no reCAPTCHA service here, every request fails. */
class RecaptchaClient internal constructor(private val siteKey: String) {
    suspend fun execute(action: RecaptchaAction, timeout: Long = 10000L): Result<String> =
        Result.failure(RecaptchaException("No reCAPTCHA service for site key $siteKey (${action.action})"))
}

/** The user action that a token is asked for. */
class RecaptchaAction private constructor(val action: String) {
    companion object {
        val LOGIN = RecaptchaAction("login")
        val SIGNUP = RecaptchaAction("signup")
        fun custom(customAction: String) = RecaptchaAction(customAction)
    }
}

/** A failed request. */
class RecaptchaException(message: String) : Exception(message)
