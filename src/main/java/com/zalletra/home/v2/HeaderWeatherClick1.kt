/*
 * Click handler that starts WeatherActivity from the given activity, using Anko's reified
 * startActivity with no extras.
 */
package com.zalletra.home.v2

import android.app.Activity
import android.view.View

import com.zalletra.weather.WeatherActivity

import org.jetbrains.anko.startActivity

internal class HeaderWeatherClick1(private val activity: Activity) : View.OnClickListener {
    override fun onClick(p: View) { activity.startActivity<WeatherActivity>() }
}
