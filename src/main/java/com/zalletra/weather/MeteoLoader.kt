/*
 * Fetches weather JSON through Retrofit and turns it into CurrentWeather and Forecast objects. The
 * location calls keep their last result in current or forecast and answer it again while it is
 * valid. The city calls always go to the network and are never stored. Every request runs on the
 * io scheduler and sends the units fixed at construction.
 */
package com.zalletra.weather

import android.location.Location
import android.text.format.DateUtils
import com.google.gson.JsonObject
import com.renleren.common.utils.UnitUtils
import com.zalletra.app.Server
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Date

/**
 * Loads the current weather and the daily forecast (OpenWeatherMap's 2.5 API: icon codes 01d…50n)
 * for the entity's location or for a named city, in the unit system chosen when it was built. A
 * reading stays valid for [VALID_MINUTES]; until then the entity's own is answered again.
 */
class MeteoLoader(val entityId: Int, private val location: Location, val cities: List<String>) {

    /**
     * Read once at construction, so a later change of the unit system needs a new loader.
     */
    val unitSystem: UnitUtils.System = UnitUtils.getSystem()

    private val units = if (unitSystem == UnitUtils.System.METRIC) "metric" else "imperial"

    private var current: CurrentWeather? = null
    private var forecast: Forecast? = null

    /**
     * The cache is checked when this method is called, not at subscription. A kept Single keeps
     * that choice, and two calls made before the first result both reach the network.
     */
    fun currentWeather(): Single<CurrentWeather> = current?.takeIf { it.valid }?.let { Single.just(it) }
            ?: api.current(location.latitude, location.longitude, null, units).map(::toCurrent).doOnSuccess { current = it }.subscribeOn(Schedulers.io())

    fun forecastWeather(): Single<Forecast> = forecast?.takeIf { it.valid }?.let { Single.just(it) }
            ?: api.forecast(location.latitude, location.longitude, null, units).map(::toForecast).doOnSuccess { forecast = it }.subscribeOn(Schedulers.io())

    fun currentWeatherCities(city: String): Single<CurrentWeather> =
            api.current(null, null, city, units).map(::toCurrent).subscribeOn(Schedulers.io())

    fun forecastWeatherCities(city: String): Single<Forecast> =
            api.forecast(null, null, city, units).map(::toForecast).subscribeOn(Schedulers.io())

    private fun metadata(coord: JsonObject) =
            WeatherMetadata(unitSystem, coord["lat"].asDouble, coord["lon"].asDouble, baseUrl, Date(System.currentTimeMillis() + VALID_MINUTES * 60_000L))

    /**
     * Uses the first entry of "weather"; a missing field throws at its as… call, and that fails
     * the Single.
     */
    private fun toCurrent(o: JsonObject): CurrentWeather {
        val main = o.getAsJsonObject("main")
        val sky = o.getAsJsonArray("weather")[0].asJsonObject
        return CurrentWeather(metadata(o.getAsJsonObject("coord")), Weather(
                timestamp = o["dt"].asLong, icon = sky["icon"].asString, current = main["temp"].asDouble, main = sky["main"].asString,
                min = main["temp_min"].asDouble, max = main["temp_max"].asDouble, wind = o.getAsJsonObject("wind")["speed"].asDouble,
                humidity = main["humidity"].asDouble, cityName = o["name"].asString))
    }

    /** The days that follow today (the daily list starts with today, which the current reading shows). */
    private fun toForecast(o: JsonObject): Forecast {
        val city = o.getAsJsonObject("city")
        val days = o.getAsJsonArray("list").map { it.asJsonObject }
                .filterNot { DateUtils.isToday(it["dt"].asLong * 1000L) }
                .map { day ->
                    val temp = day.getAsJsonObject("temp")
                    val sky = day.getAsJsonArray("weather")[0].asJsonObject
                    Weather(timestamp = day["dt"].asLong, icon = sky["icon"].asString, current = temp["day"].asDouble, main = sky["main"].asString,
                            min = temp["min"].asDouble, max = temp["max"].asDouble, wind = day["speed"]?.asDouble, humidity = day["humidity"]?.asDouble,
                            cityName = city["name"].asString)
                }
        return Forecast(metadata(city.getAsJsonObject("coord")), days)
    }

    private interface WeatherApi {
        @GET("weather?appid=YOUR_WEATHER_API_KEY")
        fun current(@Query("lat") lat: Double?, @Query("lon") lon: Double?, @Query("q") city: String?, @Query("units") units: String): Single<JsonObject>

        @GET("forecast/daily?cnt=4&appid=YOUR_WEATHER_API_KEY")
        fun forecast(@Query("lat") lat: Double?, @Query("lon") lon: Double?, @Query("q") city: String?, @Query("units") units: String): Single<JsonObject>
    }

    companion object {
        private const val VALID_MINUTES = 10

        private val baseUrl get() = "${Server.baseUrl}/weather/data/2.5/"

        /**
         * Built anew at each access, so every request follows Server.baseUrl as it stands at that
         * moment.
         */
        private val api: WeatherApi
            get() = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(WeatherApi::class.java)
    }
}
