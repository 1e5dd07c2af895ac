// Stand-in for rxplayservices' location services (xyz.fcampbell.rxplayservices:locationservices, not served
// by Maven Central): the fused location provider's calls, over the platform's LocationManager.
package xyz.fcampbell.rxplayservices.locationservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Answers the fused location calls from the platform's LocationManager alone, so fixes come from
 * single platform providers rather than the fused estimate that Play Services blends from several
 * sources.
 */
@SuppressLint("MissingPermission")
public class RxFusedLocationApi {
    private final LocationManager manager;

    public RxFusedLocationApi(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest location an enabled provider knows; empty when none does. */
    public Observable<Location> getLastLocation() {
        return Observable.defer(() -> {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getElapsedRealtimeNanos() > last.getElapsedRealtimeNanos())) last = location;
            }
            return last == null ? Observable.<Location>empty() : Observable.just(last);
        });
    }

    /**
     * Updates from GPS for high accuracy, else from the network provider, at the request's interval and smallest
     * displacement; completes after the request's number of updates, and when it expires.
     */
    public Observable<Location> requestLocationUpdates(LocationRequest request) {
        return Observable.defer(() -> {
            Observable<Location> updates = Observable.create(emitter -> {
                // Unlike the fused provider, this stub ignores the request's fastest interval and
                // uses the network provider for every priority other than high accuracy.
                String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                int[] count = {0};
                LocationListener listener = new LocationListener() {
                    @Override public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                        if (++count[0] >= request.getNumUpdates()) emitter.onComplete();
                    }

                    @Override public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override public void onProviderEnabled(String provider) {
                    }

                    @Override public void onProviderDisabled(String provider) {
                    }
                };
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, Looper.getMainLooper());
                emitter.setCancellable(() -> manager.removeUpdates(listener));
            });
            long expiration = request.getExpirationTime();
            return expiration == Long.MAX_VALUE ? updates
                    : updates.takeUntil(Observable.timer(Math.max(expiration - SystemClock.elapsedRealtime(), 0), TimeUnit.MILLISECONDS));
        });
    }
}
