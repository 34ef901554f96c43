/*
 * Weather sticker that matches the white left weather sticker except that its fourth argument is
 * 0x7FFFFFFF.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import com.misavia.learning.R
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker

class WhiteThermostatWeatherSticker(context: Context) : SmartWeatherSticker(
    context, Color.WHITE, R.drawable.imgly_smart_weather_thermostat_white, 0x7FFFFFFF, SmartWeatherSticker.b_2.Left
)
