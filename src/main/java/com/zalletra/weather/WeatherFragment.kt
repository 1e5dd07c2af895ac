/*
 * Shows the current weather and a three-day forecast for either the device location or a chosen
 * city, with an optional horizontal strip of selectable cities. onViewCreated finds the forecast
 * cells and, when WeatherActivity.weatherCities is non-empty, builds the city strip and selects
 * its first entry. The two load methods return deferred Completables that zip a current-weather
 * Single with a forecast Single, then on the UI thread fill the today cell and the forecast cells,
 * start a clock, and reveal the content through updateUI. Tapping a city stores it in currentLang,
 * rebinds the strip and asks the hosting WeatherActivity to reload through updateLocation.
 */
package com.zalletra.weather

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.renleren.common.extensions.setGone
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.renleren.common.utils.LocalizationUtils
import com.renleren.common.utils.UnitUtils
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.concierge.utils.Utils
import com.zalletra.util.TimeUtils
import com.zalletra.weather.WeatherActivity.Companion.weatherCities
import com.zalletra.weather.views.TodayWeatherCell
import com.zalletra.weather.views.WeatherCell

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import org.jetbrains.anko.runOnUiThread

class WeatherFragment : Fragment() {

    private lateinit var rootView: ViewGroup

    /**
     * Resolved lazily from rootView, so it must not be read before onViewCreated has assigned
     * rootView, or the lateinit access throws.
     */
    internal val today by lazy { rootView.findViewById<TodayWeatherCell>(R.id.today) }

    /**
     * The cells for forecast0, forecast1 and forecast2 in that order; successForecast pairs them
     * with the day list by position.
     */
    private lateinit var forecast: List<WeatherCell>

    private val multipleLocationsView by lazy { rootView.findViewById<RecyclerView>(R.id.list) }

    /**
     * The running clock subscription, kept so it can be disposed when a new one replaces it or
     * when the fragment is destroyed.
     */
    private var disposableUpdateTime: Disposable? = null

    /**
     * Set once in onViewCreated; updateUI uses it to choose between showing the city strip and
     * centring the local weather header.
     */
    private var multipleCities: Boolean = false

    /**
     * Computed on first access and then fixed for the fragment's lifetime; falls back to the
     * device default locale when no current language is set.
     */
    val locale: Locale by lazy { ((AppObservables.currentLanguage.value as LocalizationUtils.Lang?)?.locale
            ?: Locale.getDefault()) }

    /**
     * The pattern "EEEE" gives the full weekday name in the chosen locale, for example "Monday" in
     * English.
     */
    private val monthDayFormatter by lazy { SimpleDateFormat("EEEE", locale) }

    /**
     * Holds the selected entry of weatherCities; it is assigned only when that list is non-empty,
     * and only the city strip reads it.
     */
    lateinit var currentLang: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewGroup {
        // attachToRoot is false so the fragment manager attaches the view; the cast assumes the
        // layout root is a ViewGroup.
        return inflater.inflate(R.layout.meteo_screen, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        rootView = view as ViewGroup

        multipleCities = weatherCities.isNotEmpty()

        forecast = listOf(R.id.forecast0, R.id.forecast1, R.id.forecast2).map { view.findViewById<WeatherCell>(it) }

        if (multipleCities) {
            // The first city starts as the selection, so bind highlights it on the first pass.
            currentLang = weatherCities.first()
            addMultipleCities()
        }

        // Runs last because it needs the created view to find top_layout.
        checkAdvertising()
    }

    private fun addMultipleCities() {
        with(multipleLocationsView) {
            // Converts dp to pixels: at density 2.0 the left padding is 40 px and the right 26 px;
            // clipToPadding false lets items scroll into the padding.
            setPadding((20 * ImageUtils.getDensity()).roundToInt(), paddingTop, (13 * ImageUtils.getDensity()).roundToInt(), paddingBottom)
            clipToPadding = false

            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            // A transparent 7 dp wide divider only adds horizontal spacing between city labels,
            // for example 21 px at density 3.0.
            val divider = ShapeDrawable(RectShape())
            divider.intrinsicWidth = (7 * ImageUtils.getDensity()).roundToInt()
            divider.paint.color = Color.TRANSPARENT
            dividerItemDecoration.setDrawable(divider)
            addItemDecoration(dividerItemDecoration)

            adapter = HorizontalAdapterMultipleCities(weatherCities, (31 * ImageUtils.getDensity()).roundToInt())
        }
    }

    /**
     * Loads the current weather and the forecast for the given city and updates the views with them
     */
     fun loadForWeatherCities(location: String, builder: MeteoLoader): Completable {
        // Deferring moves the activity check and the creation of both Singles to subscription
        // time, so a missing activity reaches the subscriber as an error instead of being thrown
        // by this call.
        return Completable.defer {
            if (activity == null) {
                throw IllegalArgumentException("Activity does not exist!")
            }

            val currentSingle = builder.currentWeatherCities(location)
            val forecastSingle = builder.forecastWeatherCities(location)

            return@defer Singles.zip(currentSingle, forecastSingle)
                .doOnSuccess { (current, forecast) ->
                    context?.runOnUiThread {
                        loadTimeForCities(current.metadata.lat, current.metadata.lon)
                        val currentWeather = current.weather

                        // The current weather is placed before the forecast days, so with days
                        // [d1, d2, d3] the cells show current, d1 and d2; successForecast then
                        // needs at least two forecast days.
                        val days  = mutableListOf(currentWeather)
                        days.addAll(forecast.days!!)
                        setWeatherOnCell(today, current.metadata.system, currentWeather, true)
                        successForecast(Forecast(forecast.metadata, days))
                        // Shows the city name from the current weather in the header.
                        today.currentLocalWeather!!.text = current.weather.cityName
                        updateUI()
                    }
                }
                .ignoreElement()
        }
    }


    /**
     * Same flow as loadForWeatherCities but uses the location-based loader calls and passes the
     * forecast days unchanged, so the cells show the first three forecast days; null days leave
     * the cells untouched.
     */
    fun loadForLocation(builder: MeteoLoader): Completable {
        return Completable.defer {
            if (activity == null) {
                throw IllegalArgumentException("Activity does not exist!")
            }

            val currentSingle = builder.currentWeather()
            val forecastSingle = builder.forecastWeather()

            return@defer Singles.zip(currentSingle, forecastSingle)
                .doOnSuccess { (current, forecast) ->
                    loadTimeForLocation()
                    context?.runOnUiThread {
                        setWeatherOnCell(today, current.metadata.system, current.weather, true)
                        successForecast(Forecast(forecast.metadata, forecast.days))
                        today.currentLocalWeather!!.text = current.weather.cityName
                        updateUI()

                    }
                }
                .ignoreElement()
        }
    }

    /**
     * The cast throws ClassCastException when the host is not a WeatherActivity; the previous
     * clock is disposed first so only one subscription writes to the time view.
     */
    internal fun loadTimeForCities(lat: Double, lon: Double) {
        val activity = activity as WeatherActivity

        disposableUpdateTime?.dispose()

        disposableUpdateTime = TimeUtils.updateCityClockInTextViewEveryMinute(activity, today.currentTimeWeather!!, lat, lon)
    }

    /**
     * Starts the clock for the device location by posting to the main thread through the
     * application context.
     */
    internal fun loadTimeForLocation() {
        val activity = activity as WeatherActivity
        activity.applicationContext.runOnUiThread {
            disposableUpdateTime = TimeUtils.updateEntityClockInTextViewEveryMinute(activity, today.currentTimeWeather!!)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Stops the minute-by-minute clock so it no longer updates the view after the fragment is
        // gone.
        disposableUpdateTime?.dispose()
    }

    companion object {

        private val TAG = WeatherFragment::class.java.simpleName

        private fun isToday(d: Date): Boolean = DateUtils.isToday(d.time)
        /**
         * Shifting the date back one day and testing for today: noon tomorrow minus 24 hours is
         * noon today, so it returns true.
         */
        private fun isTomorrow(d: Date): Boolean = DateUtils.isToday(d.time - DateUtils.DAY_IN_MILLIS)

        /**
         * In the metric system the value is multiplied by 3.6 (the m/s to km/h factor) and
         * rounded, so 5.0 gives "18"; other systems are only rounded, so 4.6 gives "5".
         */
        private fun formatWind(velocity: Double, system: UnitUtils.System): String {
            return ((if (system == UnitUtils.System.METRIC) velocity * 3.6 else velocity).roundToInt()).toString()
        }

        /**
         * With current true the cell gets temperature, wind, humidity, the large icon and the unit
         * name, and wind and humidity must be non-null or !! throws; otherwise it gets min, max
         * and the small icon.
         */
        internal fun setWeatherOnCell(weatherCell: WeatherCell, system: UnitUtils.System, weather: Weather, current: Boolean) {
            if (current) {
                weatherCell.currentWithoutUnitMeasurement(Utils.formatTemperature(weather.current, system), formatWind(weather.wind!!, system), weather.humidity!!.roundToInt().toString())
                weatherCell.icon(getLargeIconForName(weather.icon))
                weatherCell.setCurrentTempUnitMeasure(system.temperatureCompleteName())
            } else {
                // Kotlin assert only checks when JVM assertions are enabled, so these state the
                // expectation that forecast entries carry min and max.
                assert(weather.min != null)
                assert(weather.max != null)
                weatherCell.minMaxWithoutUnitMeasurement(Utils.formatTemperature(weather.min, system), Utils.formatTemperature(weather.max, system))
                weatherCell.icon(getIconForName(weather.icon))
            }
        }

        /**
         * Maps icon codes to drawables, with several codes sharing one drawable; a null name
         * returns 0 without logging, while an unknown name logs a warning and returns 0.
         */
        fun getIconForName(name: String?): Int {
            if (name != null) {
                return when (name) {
                    "01d" -> R.drawable.w_clearhotsunny
                    "01n" -> R.drawable.w_clear_night
                    "02d" -> R.drawable.w_fair_day_partly_cloudy
                    "02n" -> R.drawable.w_fair_night
                    "03d" -> R.drawable.w_mostly_cloud_night
                    "03n" -> R.drawable.w_mostly_cloud_night
                    "04d" -> R.drawable.w_mostly_cloud_night
                    "04n" -> R.drawable.w_mostly_cloud_night
                    "09d" -> R.drawable.w_rain
                    "09n" -> R.drawable.w_rain
                    "10d" -> R.drawable.w_chance_of_showers
                    "10n" -> R.drawable.w_chance_of_showers_night
                    "11d" -> R.drawable.w_storm
                    "11n" -> R.drawable.w_storm
                    "13d" -> R.drawable.w_icy_chance_of_snow
                    "13n" -> R.drawable.w_icy_chance_of_snow
                    "50d" -> R.drawable.w_dusthazefogsmoke_smoky
                    "50n" -> R.drawable.w_dusthazefogsmoke_smoky
                    else -> {
                        Log.w(TAG, RuntimeException("Weather Icon $name not supported!"))
                        0
                    }
                }
            }
            return 0
        }

        /**
         * Large-icon counterpart of getIconForName for the today cell, using the _l drawables;
         * unknown and null names both return 0 without logging.
         */
        private fun getLargeIconForName(name: String?): Int {
            if (name != null) {
                return when (name) {
                    "01d" -> R.drawable.w_clearhotsunny_l
                    "01n" -> R.drawable.w_clear_night_l
                    "02d" -> R.drawable.w_fair_day_partly_cloudy_l
                    "02n" -> R.drawable.w_fair_night_l
                    "03d" -> R.drawable.w_mostly_cloud_night_l
                    "03n" -> R.drawable.w_mostly_cloud_night_l
                    "04d" -> R.drawable.w_mostly_cloud_night_l
                    "04n" -> R.drawable.w_mostly_cloud_night_l
                    "09d" -> R.drawable.w_rain_l
                    "09n" -> R.drawable.w_rain_l
                    "10d" -> R.drawable.w_chance_of_showers_l
                    "10n" -> R.drawable.w_chance_of_showers_night_l
                    "11d" -> R.drawable.w_storm_l
                    "11n" -> R.drawable.w_storm_l
                    "13d" -> R.drawable.w_icy_chance_of_snow_l
                    "13n" -> R.drawable.w_icy_chance_of_snow_l
                    "50d" -> R.drawable.w_dusthazefogsmoke_smoky_l
                    "50n" -> R.drawable.w_dusthazefogsmoke_smoky_l
                    else -> 0
                }
            }
            return 0
        }
    }

    /**
     * Holds one city label of the strip; it reads and writes the fragment's currentLang, so
     * selection is shared by all holders.
     */
    inner class MultipleCitiesVH(val view: TextView) : RecyclerView.ViewHolder(view) {
        fun bind(item: String, position: Int) {
            // The selected city gets the rounded background and a scroll to its position 10 ms
            // later, which posts the scroll instead of running it during binding; other holders
            // get a null background so a recycled view loses an old highlight.
            view.background = if(currentLang == item)  {
                Handler().postDelayed({
                    requireView().findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(position)
                }, 10)
                ContextCompat.getDrawable(context!!, R.drawable.cities_background_shape)
            }else{
                null
            }
            view.text = item
            view.setOnClickListener{
                // Tapping the selected city does nothing; otherwise the new selection is stored
                // and the whole list is rebound so the highlight moves, and the activity reload is
                // posted 10 ms later.
                if (currentLang != item) {
                    currentLang = item
                    requireView().findViewById<RecyclerView>(R.id.list).adapter?.notifyDataSetChanged()
                    Handler().postDelayed({
                        val activity = activity as WeatherActivity
                        activity.updateLocation(item)
                    }, 10)
                }
            }
        }
    }

    /**
     * Fills only the today cell from a current-weather result, using the large icon.
     */
    private fun successCurrent(r: CurrentWeather) {

        setWeatherOnCell(today, r.metadata.system, r.weather, true)
    }


    internal fun successForecast(result: Forecast) {
        val system = result.metadata.system
        // A null day list returns without touching the cells.
        val days = result.days ?: return
        // Fewer than three days throws IllegalArgumentException; zip stops at the shorter list, so
        // extra days beyond three are ignored.
        require(days.size >= 3) { "Amount of forecast days != amount of forecast views" }

        for ((cell, weather) in forecast zip days) {
            (cell.context as Activity).runOnUiThread { setWeatherOnCell(cell, system, weather, false) }
            // The subtitle is set only for entries that have a timestamp, so an entry without one
            // keeps whatever subtitle the cell had.
            weather.timestamp?.let { cell.subtitle(getMonthDay(it)) }
        }
    }

    private fun getMonthDay(unixTimestamp: Long): String {
        // The timestamp is in seconds and is turned into milliseconds, so 1,700,000,000 becomes
        // 1,700,000,000,000.
        val date = Date((unixTimestamp * 1000L))
        return when {
            // The translated "today" text is used as returned, while the tomorrow text and weekday
            // names are capitalized.
            isToday(date)    -> t("today")
            isTomorrow(date) -> t("tomorrow").capitalize()
            else                       -> monthDayFormatter.format(date).capitalize()
        }
    }

    /**
     * All view changes run on the progress bar's activity UI thread, so callers on other threads
     * can use it.
     */
    internal fun updateUI() {
        (requireView().findViewById<ProgressBar>(R.id.loading).context as Activity).runOnUiThread {
            // Hides the progress bar and shows the clock before choosing a layout.
            requireView().findViewById<ProgressBar>(R.id.loading).setGone(true)
            today.currentTimeWeather!!.visibility = View.VISIBLE
            if (multipleCities) {
                multipleLocationsView.visibility = View.VISIBLE
            } else {
                // Without a city strip the header is centred and the local city name is shown
                // instead.
                requireView().findViewById<LinearLayout>(R.id.top_layout).gravity = Gravity.CENTER
                today.currentLocalWeather!!.visibility = View.VISIBLE
            }

            // The content frame is shown last, after the header has its final layout.
            requireView().findViewById<FrameLayout>(R.id.frame_layout_content).visibility = View.VISIBLE
        }
    }

    // Puts the small ad view, when the app provides one, at the top of the screen
    private fun checkAdvertising() {
        val smallAdView = AppObservables.smallAdView
        if (smallAdView != null) {
            // The factory may return null, which leaves the layout unchanged; index 0 inserts the
            // ad before the other children of top_layout.
            smallAdView(requireContext(), "WEATHER")?.let { requireView().findViewById<LinearLayout>(R.id.top_layout).addView(it, 0) }
        }
    }

    /**
     * itemH is the label height in pixels; singleLine defaults to false, which allows labels to
     * wrap to two lines.
     */
    inner class HorizontalAdapterMultipleCities constructor(val items: List<String>, private val itemH: Int, private val singleLine: Boolean = false): RecyclerView.Adapter<MultipleCitiesVH>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): MultipleCitiesVH = MultipleCitiesVH(createTextView(parent))

        private fun createTextView(parent: ViewGroup): TextView =
            AppCompatTextView(parent.context).apply {
                // Labels wrap their content horizontally but share the fixed height itemH.
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, itemH)
                setTextColor(AppObservables.currentTheme.mainTextColor)
                setLineSpacing(0f, .9f)
                maxLines = if (singleLine) 1 else 2
                ellipsize = TextUtils.TruncateAt.END
                textSize = 18f
                // Adds 8 dp of horizontal padding on each side, for example 16 px at density 2.0.
                setPadding((ImageUtils.getDensity() * 8f).roundToInt(), paddingTop, (ImageUtils.getDensity() * 8f).roundToInt(), paddingBottom)
                gravity = Gravity.CENTER

                typeface = ResourcesCompat.getFont(context, R.font.opensansregular)
            }


        /**
         * Passes the position along so the holder can scroll to itself when it is the selected
         * city.
         */
        override fun onBindViewHolder(holder: MultipleCitiesVH, position: Int) = holder.bind(items[position], position)
    }
}
