/*
 * Unit tests of LicenseParser.parse on JSON licence strings, checking which flags, effect ids,
 * platform support and time bomb each form yields. A wildcard veSdk grants the editor, PiP, FHD,
 * the photo editor and every id in supportedEffectIds, but not captions or auto cut. An object
 * veSdk takes its own flags. A veApi block alone sets playback and export without enabling the
 * editor.
 */
package app.analytics.sender

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class LicenseParserTest {

    @Test
    fun wildcardVeSdkGrantsTheEditorAndEveryKnownEffect() {
        val license = LicenseParser.parse("""{"veSdk": "*"}""")
        assertTrue(license.supportsVeSdk && license.supportsPip && license.supportsFHD && license.supportsPhotoEditor)
        assertFalse(license.supportsClosedCaptions || license.supportsAutoCut)
        assertEquals(LicenseParser.supportedEffectIds.toSet(), license.postProcessingEffects)
        assertTrue(license.isPlatformSupported)
    }

    @Test
    fun veSdkObjectTakesItsFlagsAndOnlyPeSdkEnablesThePhotoEditor() {
        val json = """{"veSdk": {"supportsPiP": true, "supportAutoCut": true, "ppEffects": [5, 5, 7]},
            "features": {}, "platforms": ["iOS"]}"""
        val license = LicenseParser.parse(json)
        assertTrue(license.supportsVeSdk && license.supportsPip && license.supportsAutoCut && license.supportsFaceAR)
        // The platforms list names only iOS, so isPlatformSupported is false, and with no peSdk
        // block the photo editor stays off.
        assertFalse(license.supportsFHD || license.supportsPhotoEditor || license.isPlatformSupported)
        // The repeated 5 in ppEffects collapses, leaving the set {5, 7}.
        assertEquals(setOf(5L, 7L), license.postProcessingEffects)

        val faceArForPhotoEditorOnly = LicenseParser.parse(
            """{"veSdk": {}, "features": {}, "peSdk": {"faceARAvailableOnlyForPhotoEditor": true}}""")
        assertTrue(faceArForPhotoEditorOnly.supportsPhotoEditor)
        assertFalse(faceArForPhotoEditorOnly.supportsFaceAR)
    }

    @Test
    fun veApiFallbackReadsPlaybackAndExportAndTheTimeBombIsInLocalDays() {
        val json = """{"veApi": {"playbackApi": {"isEnabled": true}, "exportApi": {"isEnabled": false}},
            "time_bomb": {"year_begin": 2024, "mon_begin": 3, "day_begin": 1,
                          "year_end": 2025, "mon_end": 12, "day_end": 31}}"""
        val license = LicenseParser.parse(json)
        assertTrue(license.supportsPlaybackApi)
        assertFalse(license.supportsExportApi || license.supportsVeSdk || license.supportsPhotoEditor)
        // begin and end are Dates read back through a Calendar in the default zone, so mon_begin 3
        // must land on Calendar.MARCH at local midnight.
        val begin = Calendar.getInstance().apply { time = license.timeBombInfo!!.begin }
        assertEquals(Calendar.MARCH, begin.get(Calendar.MONTH))
        assertEquals(0, begin.get(Calendar.HOUR_OF_DAY))
        val end = Calendar.getInstance().apply { time = license.timeBombInfo!!.end }
        assertEquals(Calendar.DECEMBER, end.get(Calendar.MONTH))
        assertEquals(31, end.get(Calendar.DAY_OF_MONTH))
    }
}
