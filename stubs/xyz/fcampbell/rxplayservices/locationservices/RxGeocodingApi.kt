// Stand-in for rxplayservices' geocoding (xyz.fcampbell.rxplayservices:locationservices, not served by Maven
// Central), over the platform's Geocoder.
package xyz.fcampbell.rxplayservices.locationservices

import android.content.Context
import android.location.Address
import android.location.Geocoder
import io.reactivex.Observable
import java.util.Locale

class RxGeocodingApi(private val context: Context) {
    /** The addresses near the point, at most maxResults (none: an empty list), looked up on subscribe. */
    fun reverseGeocode(locale: Locale, latitude: Double, longitude: Double, maxResults: Int): Observable<List<Address>> =
        Observable.fromCallable { Geocoder(context, locale).getFromLocation(latitude, longitude, maxResults) ?: emptyList<Address>() }
}
