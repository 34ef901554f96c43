/*
 * Loads named typefaces from resource arrays: loadFontList walks an outer array whose entries each
 * point to an inner array, and loadTypeface reads that inner array as a name at index 0 and a font
 * resource at index 1, returning name, typeface and font id together.
 */
package app.core.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import logging.LoggerHolder

fun Context.loadFontList(fontsArrayResId: Int): List<Triple<String, Typeface, Int>> {
    try {
        val list: TypedArray = resources.obtainTypedArray(fontsArrayResId)
        return ArrayList<Triple<String, Typeface, Int>>().apply {
            for (i in 0 until list.length()) {
                val typefaceResId = list.getResourceId(i, 0)
                // Entries whose inner array is missing or yields no name or font are skipped
                // rather than failing the whole list.
                loadTypeface(typefaceResId)?.let { f -> add(f) }
            }
        }.also {
            list.recycle()
        }
    } catch (e: Resources.NotFoundException) {
        Log.w("TypefaceEx", "font resources array id not found")
        LoggerHolder.logger?.log("TypefaceEx", "font resources array id not found")
    }
    return emptyList()
}

/**
 * The id is passed to obtainTypedArray though it is not typed as an array resource, hence the lint
 * suppression.
 */
@SuppressLint("ResourceType")
fun Context.loadTypeface(typefaceResId: Int): Triple<String, Typeface, Int>? {
    try {
        val font: TypedArray = resources.obtainTypedArray(typefaceResId)

        return try {
            font.getString(0)?.let { fontName ->
                val fontResId = font.getResourceId(1, 0)
                ResourcesCompat.getFont(this, fontResId)?.let { typeface ->
                    Triple(fontName, typeface, fontResId)
                }
            }
        } finally {
            font.recycle()
        }
    } catch (e: Resources.NotFoundException) {
        Log.w("TypefaceEx", "Font name or typeface resource id not found")
        LoggerHolder.logger?.log("TypefaceEx", "Font name or typeface resource id not found")
    }
    return null
}
