package ly.img.android.sdk.config

import android.net.Uri
import android.util.Log
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Reads the configuration that JavaScript hands over (a React Native map as plain Java: maps,
 * lists, strings, numbers and booleans) into the config classes. Each key sets the field of the
 * same name; a key that no field has is logged and skipped.
 */
object ConfigLoader {

    @JvmStatic
    fun parseUri(value: String): Uri = Uri.parse(value)

    /** The editor's configuration, read from the map that JavaScript hands to the editor. */
    @JvmStatic
    fun readConfiguration(values: Map<String, Any?>): Configuration =
        ObjectReader(Configuration::class.java).readObjectMap(values)

    /** Reads maps into new instances of one class. */
    class ObjectReader<T>(private val type: Class<T>) {

        fun readObjectMap(values: Map<String, Any?>): T {
            val instance = type.getDeclaredConstructor().newInstance()
            for ((key, raw) in values) {
                val field = fieldOf(type, key)
                if (field == null) {
                    Log.w("ConfigLoader", "${type.simpleName} has no option $key")
                    continue
                }
                field.isAccessible = true
                field.set(instance, readValue(field.type, raw))
            }
            return instance
        }

        private fun fieldOf(type: Class<*>, name: String): Field? =
            type.declaredFields.find { it.name == name && !Modifier.isStatic(it.modifiers) }
    }

    /**
     * The raw value as the given type: numbers are converted, an enum is read through its forValue
     * or by its name, a class with parseRaw parses the raw value itself, lists become arrays and
     * maps become instances read field by field.
     */
    private fun readValue(type: Class<*>, raw: Any?): Any? {
        if (raw == null) return null
        return when {
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (raw as Number).toFloat()
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (raw as Number).toDouble()
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (raw as Number).toInt()
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (raw as Number).toLong()
            type.isEnum -> readEnum(type, raw as String)
            type.isArray -> (raw as List<*>).let { list ->
                java.lang.reflect.Array.newInstance(type.componentType, list.size).also { array ->
                    list.forEachIndexed { index, item ->
                        java.lang.reflect.Array.set(array, index, readValue(type.componentType, item))
                    }
                }
            }
            type.declaredMethods.any { it.name == "parseRaw" } -> {
                val instance = type.getDeclaredConstructor().newInstance()
                type.declaredMethods.first { it.name == "parseRaw" }.invoke(instance, raw)
                instance
            }
            raw is Map<*, *> && !Map::class.java.isAssignableFrom(type) -> {
                @Suppress("UNCHECKED_CAST")
                ObjectReader(type).readObjectMap(raw as Map<String, Any?>)
            }
            else -> raw
        }
    }

    private fun readEnum(type: Class<*>, value: String): Any {
        val forValue = type.declaredMethods.find {
            it.name == "forValue" && Modifier.isStatic(it.modifiers)
        }
        if (forValue != null) return forValue.invoke(null, value)
        val wanted = value.replace("_", "")
        return type.enumConstants.first { (it as Enum<*>).name.replace("_", "").equals(wanted, true) }
    }
}
