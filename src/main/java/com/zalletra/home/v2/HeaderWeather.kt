package com.zalletra.home.v2

import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.zalletra.util.TimeUtils
import com.zalletra.weather.CurrentWeather
import com.zalletra.weather.MeteoHelper
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlin.math.roundToInt

// The streams of the home header's time and temperature (HeaderVH).

/** A time tick only says "now": it carries nothing the header reads. */
internal val timeUpdatesMapper = Function<Intent, Unit> { }

/** The time now, in the entity's time zone. */
internal val timeUpdatesSingle = Function<Unit, Single<String>> { TimeUtils.getNewFormattedLocalTime() }

/** The weather is read again each time the screen comes back. */
internal val currentWeatherFilter = Predicate<Lifecycle.Event> { it == Lifecycle.Event.ON_RESUME }

/** The weather at the entity; empty when it has no location. */
internal val currentWeatherMaybe = Function<Lifecycle.Event, Maybe<CurrentWeather>> { MeteoHelper.currentWeather() }

/** The temperature now, in whole degrees; empty when the reading has none. */
internal val weatherTempMapper = Function<CurrentWeather, String> { weather -> weather.weather.current?.let { "${it.roundToInt()}º" } ?: "" }

/** The time, and the temperature under it when there is one. */
internal val timeTempCombiner = { time: String, temp: String -> if (temp.isEmpty()) time else "$time\n$temp" }
