/*
 * Weather sticker that passes black, the black thermostat drawable, a transparent color and
 * b_2.Left to the PhotoEditor SDK's SmartWeatherSticker.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import com.misavia.learning.R
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker

class BlackThermostatWeatherSticker(context: Context) : SmartWeatherSticker(
    context, Color.BLACK, R.drawable.imgly_smart_weather_thermostat_black, Color.TRANSPARENT, SmartWeatherSticker.b_2.Left
)
