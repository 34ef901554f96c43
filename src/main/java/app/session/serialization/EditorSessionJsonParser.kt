/*
 * Rebuilds aspect settings from JSON by loading the class named under "class_name" and creating an
 * instance of it. The class must be an AspectSettings. Any failure returns null instead of
 * throwing, from a missing key to a throwing constructor.
 */
package app.session.serialization

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import org.json.JSONObject

internal object EditorSessionJsonParser {
    fun fromJson(json: JSONObject,
    ): AspectSettings? {
        return runCatching {
            val className = json.getString("class_name")
            // initialize is false, so loading the class alone runs none of its static initialisers
            // before the type check.
            val javaClass = Class.forName(className, false, EditorSessionJsonParser::class.java.classLoader)
            require(AspectSettings::class.java.isAssignableFrom(javaClass)) {
                "$className is not an AspectSettings"
            }
            val kotlinClass = javaClass.kotlin

            // A Kotlin object is used as it is; otherwise a constructor taking an AspectRatio,
            // then a constructor without parameters, creates the settings
            kotlinClass.objectInstance as AspectSettings?
                ?: run {
                    kotlinClass.constructors.firstOrNull {
                        it.parameters.firstOrNull()?.type?.classifier == AspectRatio::class
                    }?.let {
                        // Only the AspectRatio argument is passed, so a constructor that starts
                        // with an AspectRatio but needs more parameters throws here, and the whole
                        // result becomes null.
                        it.call(AspectRatio(json.getDouble("aspect"))) as AspectSettings
                    } ?: kotlinClass.constructors.firstOrNull { it.parameters.isEmpty() }?.call() as AspectSettings?
                }
        }.getOrNull()
    }
}
