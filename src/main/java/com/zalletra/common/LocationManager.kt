package com.zalletra.common

import android.content.Context
import android.location.Address
import android.location.Location
import com.renleren.common.utils.Log
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import pt.beware.RouteCore.UI.MySightLocationManager
import xyz.fcampbell.rxplayservices.locationservices.RxGeocodingApi
import java.util.concurrent.TimeUnit
import java.util.Locale

/**
 * Logic for fetching the current location, where should be used, and process it.
 */
class LocationManager : MySightLocationManager() {

  /**
   * Returns the last known location, logging whether there is one.
   */
  @Deprecated("This just return CFLocationManager.lastLocation()")
  val currentSelectedLocation: Location? get() {
    // Reads the inherited property once so the logged value and the returned value are the same.
    val currentLocation = lastLocation
    if (currentLocation == null) Log.d(TAG, "No Location!")
    else Log.d(TAG, "Using location: $currentLocation")
    return currentLocation
  }

  /**
   * Wraps any geocoding failure, including an empty result, so callers can match one error type.
   */
  class ReverseGeocodeFailure(cause: Throwable) : RuntimeException(cause)

  /**
   * Static class with useful methods that don't need access to the Singleton's content.
   */
  companion object {

    private val TAG = LocationManager::class.java.simpleName

    @Deprecated("Use AppObservables.system.*location*")
    @JvmStatic
    val manager by lazy { LocationManager() }


    /**
     * Tries to get the Locality from a Location using the Geocoder, first using the locality field,
     * then the sub-admin area, the admin area or the last address line, else the name of the country.
     * Retries with a growing delay before failing with [ReverseGeocodeFailure].
     */
    fun reverseGeocodeLocalityObs(context: Context,
                                  lat: Double,
                                  lon: Double,
                                  locale: Locale): Single<String> {
      // Copies the companion tag into a local so the retry lambda logs with it.
      val TAG = TAG
      return RxGeocodingApi(context)
          .reverseGeocode(locale, lat, lon, 1)
          .retryWhen {
            // Each upstream error pairs with one delay of 5, 10 or 20 seconds; after the third
            // retry the zip completes, so the stream ends without a value and firstOrError fails.
            Observables.zip(it, Observable.just(5, 10, 20))
                .flatMap { (e, i) -> Log.i(TAG, "reverseGeocodeLocalityObs" + ": delay retry by " + i + " second(s) - " + e); Observable.timer(i.toLong(), TimeUnit.SECONDS) }
          }
          .firstOrError()
          .map { addresses ->
            val address = addresses[0]
            // Only the first returned address is used, since the request asks for at most one.
            val locality = getLocalityFromAddress(address)
            Log.d("reverseGeocodeLocality", String.format("%s: %s - %s", locale.displayLanguage, locality, addresses.toString()))

            locality
          }
          .onErrorResumeNext { Single.error(ReverseGeocodeFailure(it)) }
    }

    /**
     * Fallback order is locality, sub-admin area, admin area, then the second-to-last address line
     * with its first digit and hyphen run removed, else country name. With one address line (index
     * 0) the line step is skipped.
     */
    internal fun getLocalityFromAddress(a: Address) = with(a) {
      locality ?: subAdminArea ?: adminArea ?: maxAddressLineIndex.takeIf { it > 0 }?.let { ai ->
        getAddressLine(ai - 1)?.replaceFirst("[\\d-]+".toRegex(), "")?.trim()
      } ?: countryName
    }
  }
}
