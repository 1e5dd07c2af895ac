/*
 * Shows the weather through WeatherFragment and picks what to load: the first configured city, or
 * the entity's location when no city is set. Only one load is kept at a time, in loading, and it
 * is disposed when a new city is chosen and on destroy.
 */
package com.zalletra.weather

import android.os.Bundle
import com.renleren.common.CFActivity
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.util.AppViewHelpers
import io.reactivex.disposables.Disposable

/**
 * The weather screen: the current weather and the next days for the entity's location or, when the
 * entity names cities (setting "weather_cities", comma separated), for the city chosen on top.
 */
class WeatherActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }
    private val fragment by lazy { supportFragmentManager.findFragmentById(R.id.container) as WeatherFragment }
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_activity)
        navBar.setBackButton()
        navBar.setTitle(AppViewHelpers.getAppScreen(intent.extras)?.name ?: t("screen_weather"))
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.container, WeatherFragment()).commit()
    }

    /**
     * Loading waits for onPostCreate: the fragment added in onCreate exists only once its
     * committed transaction has run, which happens by onStart.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // When weatherBuilder is null, the screen loads nothing.
        val loader = MeteoHelper.weatherBuilder ?: return
        loading = (if (weatherCities.isEmpty()) fragment.loadForLocation(loader) else fragment.loadForWeatherCities(weatherCities.first(), loader))
                .subscribeErrors(TAG, "Weather")
    }

    /** Shows the weather of the city chosen in the list. */
    fun updateLocation(city: String) {
        val loader = MeteoHelper.weatherBuilder ?: return
        // Stops the earlier load's subscription, so only the chosen city's load stays active.
        loading?.dispose()
        loading = fragment.loadForWeatherCities(city, loader).subscribeErrors(TAG, "Weather of $city")
    }

    override fun onDestroy() {
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        /** The cities the entity offers besides its own place, from its settings. */
        val weatherCities: List<String>
            get() = EntityConfig.getSettings()?.additionalConfigs?.get("weather_cities")
                    ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    }
}
