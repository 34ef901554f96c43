package theme

import attrs.ThemedAttributes
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The styleable values of a view, each a property with a default: the view reads them from its
 * layout and theme once ([ThemeAttribute.read] for each of [themeAttributes]), and code may set
 * them later, by property or by index ([setAttribute]).
 */
class ThemeReader(attrs: IntArray) {

    /** The attributes by their index in [attrs]. */
    val themeAttributes = LinkedHashMap<Int, ThemeAttribute<*>>()

    /** One styled value: the default until [read] finds one or it is set. */
    inner class ThemeAttribute<T>(
        private val index: Int,
        var value: T,
        private val reader: ThemedAttributes.(Int, T) -> T
    ) : ReadWriteProperty<Any, T> {

        fun read(attributes: ThemedAttributes) {
            value = attributes.reader(index, value)
        }

        override fun getValue(thisRef: Any, property: KProperty<*>): T = value

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            this.value = value
        }
    }

    private fun <T> attr(index: Int, default: T, reader: ThemedAttributes.(Int, T) -> T) =
        ThemeAttribute(index, default, reader).also { themeAttributes[index] = it }

    fun booleanAttr(index: Int, default: Boolean) = attr(index, default, ThemedAttributes::getBoolean)

    fun floatAttr(default: Float, index: Int) = attr(index, default, ThemedAttributes::getFloat)

    fun dimensionAttr(default: Float, index: Int) = attr(index, default, ThemedAttributes::getDimension)

    fun intAttr(default: Int, index: Int) = attr(index, default, ThemedAttributes::getInt)

    /** Sets the value of the attribute at the index, as its property's setter would. */
    @Suppress("UNCHECKED_CAST")
    fun <T> setAttribute(index: Int, value: T) {
        (themeAttributes[index] as ThemeAttribute<T>).value = value
    }
}
