/*
 * Builds the list of fonts offered as effects once, when the provider is constructed. It reads
 * Typeface's private system font map by reflection and pairs each name with a path under
 * /system/fonts from SystemFontParser. It then appends any fonts loaded from a font family
 * resource. An exception at any step yields an empty list, and getEffects returns that same list.
 */
package app.subtitle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.Log
import app.core.ext.loadFontList
import app.effects6.EffectsProvider
import app.system.fonts.SystemFontParser
import java.io.File
import logging.LoggerHolder

internal class TypefaceProvider(context: Context) : EffectsProvider {

    private val fontFamilyId: Int? = null

    /**
     * The list is computed once in the initializer. If the private field is missing or not
     * accessible, getDeclaredField or get throws, and the catch below returns an empty list.
     */
    @SuppressLint("DiscouragedPrivateApi")
    val fonts: List<TextOnVideoTypeface> = run {
        try {
            val defaultTypeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            val typefaceFieldName = "sSystemFontMap"
            // reads the private system font map of Typeface
            val typefacesMapField =
                defaultTypeface.javaClass.getDeclaredField(typefaceFieldName).apply {
                    isAccessible = true
                }
            val typefacesMap = typefacesMapField.get(defaultTypeface) as Map<*, *>
            val systemFontsAliases = mutableSetOf<String>()
            val systemFontsLocations = SystemFontParser.readSystemFonts()
            // Entries whose key is not a String or whose value is not a Typeface are skipped. The
            // file path is built without checking that it exists, so a missing file only shows up
            // when loadFontBuffer opens it.
            val systemFonts = typefacesMap
                .mapNotNull { entry ->
                    (entry.key as? String)?.let { name ->
                        (entry.value as? Typeface)?.let { typeface ->
                            TextOnVideoTypeface(
                                name = name,
                                typeface = typeface,
                                ttfFile = File(
                                    "/system/fonts/${systemFontsLocations.get(name)}"
                                )
                            )
                        }
                    }
                }
            // Each loaded entry is read as name, Typeface and resource id. These fonts have no
            // ttfFile, so loadFontBuffer reads them from the raw resource.
            val customFonts = fontFamilyId?.let { fontFamilyId ->
                context.loadFontList(fontFamilyId).map {
                    TextOnVideoTypeface(
                        name = it.first,
                        typeface = it.second,
                        resId = it.third
                    )
                }
            } ?: emptyList()
            Log.d(TAG, "System fonts $systemFonts")
            LoggerHolder.logger?.log(TAG, "System fonts $systemFonts")
            // System fonts come first, in map iteration order, followed by custom fonts.
            systemFonts + customFonts
        } catch (e: Exception) {
            Log.w(TAG, "Error while loading system fonts", e)
            LoggerHolder.logger?.log(TAG, "Error while loading system fonts")
            emptyList()
        }
    }

    /**
     * Returns the list built at construction; nothing is reloaded per call.
     */
    override fun getEffects(): List<TextOnVideoTypeface> = fonts

    internal companion object {
        private const val TAG = "TypefaceProvider"
    }
}
