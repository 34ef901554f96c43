package app.analytics

import org.json.JSONObject

/**
 * An analytics event: its fields come from toJson, and build adds the tag that names the event.
 */
abstract class AnalyticsEventBuilder {

    abstract val tag: String?

    abstract fun toJson(): JSONObject

    fun build(): JSONObject = toJson().put("tag", tag)
}
