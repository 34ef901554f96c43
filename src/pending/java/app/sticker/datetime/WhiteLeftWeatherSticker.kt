/*
 * Weather sticker that passes white, the white thermostat drawable, a transparent color and
 * b_2.Left to SmartWeatherSticker.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import com.misavia.learning.R
import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker

class WhiteLeftWeatherSticker(context: Context) : SmartWeatherSticker(
    context, Color.WHITE, R.drawable.imgly_smart_weather_thermostat_white, Color.TRANSPARENT, SmartWeatherSticker.b_2.Left
)
