package com.zalletra.weather

import com.renleren.common.utils.Log
import com.renleren.common.utils.UnitUtils
import com.zalletra.services.EntityRepository
import io.reactivex.Maybe

object MeteoHelper {
    private val TAG = MeteoHelper::class.java.simpleName
    private var cachedBuilder: MeteoLoader? = null

    /**
     * The loader is rebuilt when the entity id or unit system changes; otherwise the cached one is
     * reused. A missing entity counts as an id mismatch, so the loader is rebuilt (yielding null).
     */
    @JvmStatic
    val weatherBuilder: MeteoLoader?
        get() {
            cachedBuilder =
                    if (cachedBuilder != null && cachedBuilder!!.entityId == EntityRepository.getEntity()?.id) {
                        if (cachedBuilder!!.unitSystem != UnitUtils.getSystem()) {
                            getCreateWeatherBuilder()
                        } else {
                            cachedBuilder
                        }
                    } else {
                        getCreateWeatherBuilder()
                    }
            return cachedBuilder
        }

    /**
     * Returns null, which also clears the cache, when there is no entity or it has no location.
     */
    private fun getCreateWeatherBuilder(): MeteoLoader? = EntityRepository.getEntity().let { entity->
        val location = entity?.location
        if (entity == null || location == null) {
            Log.i(TAG, "No Entity coordinates set.")
            return null
        }
        MeteoLoader(entity.id, location, WeatherActivity.weatherCities)
    }


    fun currentWeather(): Maybe<CurrentWeather> {
        // Each read of weatherBuilder runs the cache check again, so the second read re-validates;
        // requireNotNull only throws if the entity or unit system changes between the two reads.
        if (weatherBuilder == null) return Maybe.empty<CurrentWeather>()
        val weatherBuilder = requireNotNull(this.weatherBuilder) { "Weather Builder is null" }
        return weatherBuilder.currentWeather().toMaybe()
    }
}
