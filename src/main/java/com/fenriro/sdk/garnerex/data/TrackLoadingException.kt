/*
 * Sorts failures in loading tracks and categories into a sealed set of exceptions, each carrying
 * an Android drawable id and string id a screen can use to show an icon and message. Being sealed
 * allows an exhaustive when, and as data classes, two instances are equal when they are the same
 * case with equal ids.
 */
package com.fenriro.sdk.garnerex.data

import com.misavia.learning.R

/**
 * The base constructor gets no message or cause, so message is null and the user-facing text comes
 * only from messageResId.
 */
sealed class TrackLoadingException : Exception() {
    /**
     * EmptyLibrary and EmptyCategory share the same default icon and message, so only the case's
     * type tells them apart.
     */
    data class EmptyLibrary(
        val iconResId: Int = R.drawable.ic_music_error_empty_list,
        val messageResId: Int = R.string.audio_browser_error_empty_library
    ) : TrackLoadingException()

    data class EmptyCategory(
        val iconResId: Int = R.drawable.ic_music_error_empty_list,
        val messageResId: Int = R.string.audio_browser_error_empty_library
    ) : TrackLoadingException()

    data class CategoriesNotFound(
        val iconResId: Int = R.drawable.ic_music_error_empty_list,
        val messageResId: Int = R.string.audio_browser_error_categories_not_found
    ) : TrackLoadingException()

    data class TracksNotFound(
        val iconResId: Int = R.drawable.ic_music_error_empty_list,
        val messageResId: Int = R.string.audio_browser_error_tracks_not_found
    ) : TrackLoadingException()

    /**
     * Both ids default to 0, the Android null resource id, so a caller showing this case must pass
     * its own ids or skip the icon and text.
     */
    data class ConnectionError(
        val iconResId: Int = 0,
        val messageResId: Int = 0,
    ) : TrackLoadingException()

    /**
     * All five ApiLicense cases use the loading-error icon and differ only in their default
     * message.
     */
    data class ApiLicenseWrongKey(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_license_wrong_key
    ) : TrackLoadingException()

    data class ApiLicenseWrongApi(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_license_api_version
    ) : TrackLoadingException()

    data class ApiLicenseExpired(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_license_expired
    ) : TrackLoadingException()

    data class ApiLicenseNoAccess(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_license_access
    ) : TrackLoadingException()

    data class ApiLicenseNotActive(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_license_not_active
    ) : TrackLoadingException()

    data class ClientError(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_unknown_client
    ) : TrackLoadingException()

    data class ServerError(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.audio_browser_error_unknown_server
    ) : TrackLoadingException()

    data class Unknown(
        val iconResId: Int = R.drawable.ic_music_error_loading,
        val messageResId: Int = R.string.track_loading_failed
    ) : TrackLoadingException()
}
