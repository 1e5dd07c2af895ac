/*
 * A weather cell variant that inflates the today_weather_cell layout instead of the default
 * weather layout.
 */
package com.zalletra.weather.views

import android.content.Context
import android.util.AttributeSet
import com.zalletra.R

class TodayWeatherCell @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0): WeatherCell(context, attrs, defStyle) {
    override val layout: Int get() = R.layout.today_weather_cell
}
