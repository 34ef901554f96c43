/*
 * Turns an effect event into JSON with name and screen; org.json's put omits the screen key when
 * screen is null.
 */
package app.analytics2

import app.analytics.AnalyticsEventBuilder
import org.json.JSONObject

class EffectEvent(
    override val tag: String?,
    val name: String,
    val screen: String?
) : AnalyticsEventBuilder() {

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("screen", screen)
        }
    }
}
