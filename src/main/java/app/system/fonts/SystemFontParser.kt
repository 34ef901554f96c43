/*
 * Maps each font family name to the text of its first font element, then gives each alias its
 * target's entry. readSystemFonts walks the start tags and remembers the latest family name.
 * readFontText consumes one font element through its end tag. Aliases are resolved only after the
 * walk, so an alias may name a family that comes later in the file.
 */
package app.system.fonts

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * Reads the device's font configuration (/system/etc/fonts.xml): each named family and alias
 * gives the file of its first font, relative to /system/fonts. Without that file no family has one.
 */
object SystemFontParser {

    fun readSystemFonts(): Map<String, String> {
        val fonts = mutableMapOf<String, String>()
        val aliases = mutableMapOf<String, String>()
        val config = File("/system/etc/fonts.xml")
        if (!config.exists()) return fonts
        config.inputStream().use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            // Null after a family without a name attribute, so that family's fonts are skipped.
            var family: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                // A later font of the same family, or a repeated family name, never replaces the
                // first entry.
                when (parser.name) {
                    "family" -> family = parser.getAttributeValue(null, "name")
                    "font" -> family?.let { name ->
                        if (name !in fonts) fonts[name] = readFontText(parser).trim()
                    }
                    "alias" -> aliases[parser.getAttributeValue(null, "name")] =
                        parser.getAttributeValue(null, "to")
                }
            }
        }
        // putIfAbsent keeps a family's own font over an alias of the same name; an alias whose
        // target has no entry gets none.
        aliases.forEach { (alias, to) -> fonts[to]?.let { fonts.putIfAbsent(alias, it) } }
        return fonts
    }

    private fun readFontText(parser: XmlPullParser): String {
        val depth = parser.depth
        val text = StringBuilder()
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The font's own text and end tag sit at its depth, while the text of nested elements
            // lies deeper and is left out.
            if (parser.eventType == XmlPullParser.END_TAG && parser.depth == depth) break
            if (parser.eventType == XmlPullParser.TEXT && parser.depth == depth) text.append(parser.text)
        }
        return text.toString()
    }
}
