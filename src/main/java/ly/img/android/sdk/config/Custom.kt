/*
 * Holds named themes read from raw config maps: parseRaw first drops every stored theme, then
 * turns each inner map into a Theme through the shared reader, keyed as given.
 */
package ly.img.android.sdk.config

@Suppress("unused")
class Custom {
    var themes: MutableMap<String, Theme> = mutableMapOf()

    companion object {
        private val themeReader = ConfigLoader.ObjectReader(Theme::class.java)
        fun getReader() = themeReader
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun parseRaw(values: Map<String, Map<String, Any?>>) {
        themes.clear()
        values.entries.forEach { (key, value) ->
            themes[key] = themeReader.readObjectMap(value)
        }
    }
}
