/*
 * Turns a licence JSON string into a License. Top-level keys give the stats flag, enterprise and
 * face features, max faces, the AR cloud URL, the platform check and an optional time bomb. The VE
 * flags come from one of three shapes of "veSdk": an object, the string "*", or any other value,
 * including a missing key, which falls back to an optional "veApi" object. A "peSdk" object then
 * decides photo editor support. Optional keys fall back to defaults, but the getX calls throw
 * JSONException when a nested key they need is missing or has the wrong type.
 */
package app.analytics.sender

import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

// Feature flags resolved from the video editor part of the license
private data class Tuple12(
    val collectVEAnalytics: Boolean,
    val supportsPip: Boolean,
    val supportsFHD: Boolean,
    val supportsBgSeparation: Boolean,
    val supportsVeSdk: Boolean,
    val supportsPlaybackApi: Boolean,
    val supportsExportApi: Boolean,
    val supportsClosedCaptions: Boolean,
    val supportsAutoCut: Boolean,
    val supportsMusicLibrary: Boolean,
    val supportsFeedFM: Boolean,
    val supportsPhotoEditor: Boolean
)

internal object LicenseParser {
    /**
     * Granted as the whole effect set only when "veSdk" is the string "*".
     */
    internal val supportedEffectIds: List<Long> = listOf(
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
        111, 112, 113, 114, 115, 116, 117, 120, 121, 122,
        123, 124, 125, 126, 127, 201, 202, 301, 302, 303,
        304, 305, 306, 307
    )

    fun parse(json: String): License {
        val licenseJson = JSONObject(json)
        val collectStats = licenseJson.optBoolean("stats", false)
        // Without an explicit default, optBoolean still gives false for a missing or non-boolean
        // value.
        val isEnterprise = licenseJson.optBoolean("enterprise")
        // Only the presence of "features" counts; its value is never read.
        val isFaceMod = licenseJson.has("features")
        // A missing key or a value that is not an Int, such as 2.5 or "2", gives 1.
        val maxFaces = licenseJson.opt("max_faces") as? Int ?: 1
        // A non-string value is treated as no URL.
        val arCloudUrl = licenseJson.opt("ar_cloud_url") as? String
        // A missing "platforms" key means supported. A present one must be an array, or
        // getJSONArray throws.
        val isPlatformSupported = if (licenseJson.has("platforms")) {
            val platforms = licenseJson.getJSONArray("platforms")
            var isSupported = false
            for (i in 0 until platforms.length()) {
                // ignoreCase is false, so the match is exact: ["iOS", "android"] gives false.
                if ("Android".equals(platforms.optString(i), false)) {
                    isSupported = true
                    break
                }
            }
            isSupported
        } else {
            true
        }
        var timeBombInfo: License.TimeBombInfo? = null
        val timeBombObject = licenseJson.optJSONObject("time_bomb")
        if (timeBombObject != null) {
            val calendar = Calendar.getInstance().apply {
                // clear() drops the current time of day, so both dates fall at midnight. JSON
                // months are 1-based and Calendar months 0-based, so mon_begin 3 becomes March.
                clear()
                set(
                    timeBombObject.getInt("year_begin"),
                    timeBombObject.getInt("mon_begin") - 1,
                    timeBombObject.getInt("day_begin")
                )
            }
            // getTime returns a new Date, so setting the calendar again for the end date leaves
            // startDate unchanged.
            val startDate = calendar.time
            calendar.apply {
                set(
                    timeBombObject.getInt("year_end"),
                    timeBombObject.getInt("mon_end") - 1,
                    timeBombObject.getInt("day_end")
                )
            }
            val endDate = calendar.time
            timeBombInfo = License.TimeBombInfo(startDate, endDate)
        }
        // Presence alone enables Soundstripe.
        val supportsSoundstripe = licenseJson.has("soundstripe")
        // Stays empty unless a branch assigns it. It becomes a set at the end, so duplicate ids
        // collapse.
        var ppEffects: Collection<Long> = emptyList()
        val (
            collectVEAnalytics,
            supportsPip,
            supportsFHD,
            supportsBgSeparation,
            supportsVeSdk,
            supportsPlaybackApi,
            supportsExportApi,
            supportsClosedCaptions,
            supportsAutoCut,
            supportsMusicLibrary,
            supportsFeedFM,
            veSupportsPhotoEditor
        ) = when (val veSdk = licenseJson.optJSONObject("veSdk")) {
            // Reached when "veSdk" is missing or not an object, for example a string.
            null -> {
                when (licenseJson.optString("veSdk")) {
                    "*" -> {
                        ppEffects = supportedEffectIds
                        Tuple12(
                            true,  // collectVEAnalytics
                            true,  // supportsPip
                            true,  // supportsFHD
                            true,  // supportsBgSeparation
                            true,  // supportsVeSdk
                            true,  // supportsPlaybackApi
                            true,  // supportsExportApi
                            false, // supportsClosedCaptions
                            false, // supportsAutoCut
                            false, // supportsMusicLibrary
                            true,  // supportsFeedFM
                            true   // supportPhotoEditor
                        )
                    }

                    else -> {
                        // support veApi format
                        val veApi = licenseJson.optJSONObject("veApi")
                        // A present "playbackApi" object must hold a boolean "isEnabled", or
                        // getBoolean throws. A missing object gives false.
                        val supportsPlaybackApi = veApi?.optJSONObject("playbackApi")?.getBoolean("isEnabled") ?: false
                        val supportsExportApi = veApi?.optJSONObject("exportApi")?.getBoolean("isEnabled") ?: false
                        val supportsFHD = veApi?.optBoolean("supportsFHD", false) ?: false

                        // Without a "veApi" object every flag here is false, apart from the photo
                        // editor, which "peSdk" can still grant, and the effects stay empty.
                        veApi?.optJSONArray("ppEffects")?.let {
                            val ppEffectsArray = ArrayList<Long>()
                            ppEffects = ppEffectsArray
                            for (i in 0 until it.length()) {
                                // getLong throws on a non-numeric entry; adding at index i keeps
                                // the array's order.
                                ppEffectsArray.add(i, it.getLong(i))
                            }
                        }

                        Tuple12(
                            false, // collectVEAnalytics
                            false, // supportsPip
                            supportsFHD,
                            false, // supportsBgSeparation
                            false, // supportsVeSdk
                            supportsPlaybackApi,
                            supportsExportApi,
                            false, // supportsClosedCaptions
                            false, // supportsAutoCut
                            false, // supportsMusicLibrary
                            false, // supportsFeedFM
                            false  // supportPhotoEditor
                        )

                    }}

                }

            else -> {
                // The object form never enables the photo editor itself; only a "peSdk" object
                // can.
                var supportsPhotoEditor = false
                val collectVEAnalytics = veSdk.optBoolean("collectAnalytics", false)
                veSdk.optJSONArray("ppEffects")?.let {
                    val ppEffectsArray = ArrayList<Long>()
                    ppEffects = ppEffectsArray
                    for (i in 0 until it.length()) {
                        ppEffectsArray.add(i, it.getLong(i))
                    }
                }
                // The key spellings differ between flags ("supportsPiP", "supportClosedCaptions"
                // and others), so each must match exactly.
                val supportsPip  = veSdk.optBoolean("supportsPiP", false)
                val supportsFHD = veSdk.optBoolean("supportsFHD", false)
                val supportsBgSeparation = veSdk.optBoolean("supportsBgSeparation", false)
                // The object form always grants VE SDK, playback and export, whatever keys it
                // holds.
                val supportsVeSdk = true
                val supportsPlaybackApi = true
                val supportsExportApi = true
                val supportsClosedCaptions = veSdk.optBoolean("supportClosedCaptions", false)
                val supportsAutoCut = veSdk.optBoolean("supportAutoCut", false)
                val supportsMusicLibrary = veSdk.optBoolean("supportMusicLibrary", false)
                val supportsFeedFM = veSdk.optBoolean("supportsFeedFM", false)
                Tuple12(
                    collectVEAnalytics,
                    supportsPip,
                    supportsFHD,
                    supportsBgSeparation,
                    supportsVeSdk,
                    supportsPlaybackApi,
                    supportsExportApi,
                    supportsClosedCaptions,
                    supportsAutoCut,
                    supportsMusicLibrary,
                    supportsFeedFM,
                    supportsPhotoEditor
                )
            }
        }

        // With a "peSdk" object the photo editor is on and the face AR restriction is read from
        // it. Without one the restriction is false and photo editor support comes from the VE
        // branch, which is true only for "*".
        val (faceARonlyForPhotoEditor, supportsPhotoEditor) = licenseJson.optJSONObject("peSdk")?.let {
            Pair(it.optBoolean("faceARAvailableOnlyForPhotoEditor", false), true)
        } ?: Pair(false, veSupportsPhotoEditor)

        // customConfigEnabled is not passed, so it keeps its default of false.
        return License(
            collectStats = collectStats,
            collectVEAnalytics = collectVEAnalytics,
            timeBombInfo = timeBombInfo,
            supportsFaceAR = if (faceARonlyForPhotoEditor) isEnterprise else isFaceMod || isEnterprise,
            maxFaces = maxFaces,
            postProcessingEffects = ppEffects.toSet(),
            arCloudUrl = arCloudUrl,
            supportsPip = supportsPip,
            isPlatformSupported = isPlatformSupported,
            supportsFHD = supportsFHD,
            supportsBgSeparation = supportsBgSeparation,
            supportsVeSdk = supportsVeSdk,
            supportsPlaybackApi = supportsPlaybackApi,
            supportsExportApi = supportsExportApi,
            supportsClosedCaptions = supportsClosedCaptions,
            supportsAutoCut = supportsAutoCut,
            supportsMusicLibrary = supportsMusicLibrary,
            supportsSoundstripe = supportsSoundstripe,
            supportsPhotoEditor = supportsPhotoEditor,
            faceARonlyForPhotoEditor = faceARonlyForPhotoEditor,
            supportsFeedFM = supportsFeedFM
        )
    }

}
