/*
 * Drives the flights screen through three public subjects: the chosen airport, a loading flag and
 * the flights. Each distinct airport sets the loading flag, asks the API for its flights, clears
 * the flag and publishes the result. The airport dialog offers the configured airports and feeds
 * the choice back into the same chain.
 */
package com.zalletra.news

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.renleren.common.CFActivity
import com.renleren.common.utils.Log
import com.zalletra.app.NavBar
import com.zalletra.app.NavBarActivity
import com.zalletra.app.t
import com.zalletra.news.Adapters.FlightsPagerAdapter
import com.zalletra.news.Objects.AirportObject
import com.zalletra.news.Objects.FlightsObject
import com.zalletra.news.Utils.ApiFlights
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

/**
 * The flights board: departures and arrivals (a tab each) of the airport chosen among the
 * configured ones, the first of them to begin with.
 */
class FlightActivity : CFActivity(), NavBarActivity {

    override val navBar: NavBar by lazy { findViewById<NavBar>(R.id.navbar) }

    /**
     * Seeded with the first configured airport, so flights load as soon as onCreate subscribes. An
     * empty list of configured airports throws here, when the activity is constructed.
     */
    val currentAirport: BehaviorSubject<AirportObject> = BehaviorSubject.createDefault(FlightsIntegration.configuredAirports.first())
    /**
     * Has no default value, so observers see nothing until the first load starts.
     */
    val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /** The flights of the current airport; an airport the service can't answer for has none. */
    val methodGetFlights: BehaviorSubject<FlightsObject> = BehaviorSubject.create()

    private val api by lazy { ApiFlights() }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flight_activity)
        navBar.setBackButton()
        navBar.setTitle(t("Flights"))
        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = FlightsPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)

        // distinctUntilChanged skips the same airport picked twice in a row. switchMapSingle drops
        // the reply for an earlier airport once a new one is chosen, so a slow reply never
        // overwrites a newer one.
        disposables += currentAirport.distinctUntilChanged()
                .doOnNext { isLoading.onNext(true) }
                .switchMapSingle { airport ->
                    api.getFlights(airport.code).onErrorReturn { error ->
                        Log.w(TAG, "Flights of ${airport.code}", error)
                        // A failed request still clears the loading flag and publishes an empty
                        // board named after the airport, so the pages are never left waiting.
                        FlightsObject(mutableListOf(), mutableListOf(), airport.name)
                    }
                }
                .doOnNext { isLoading.onNext(false) }
                .subscribe(methodGetFlights::onNext)
    }

    fun showDialogChangeAirport() {
        // The index of the tapped row picks the airport at the same index in this list, because
        // the rows are built from the list in order.
        val airports = FlightsIntegration.configuredAirports
        AlertDialog.Builder(this)
                .setItems(airports.map { "${it.code} ${it.name}" }.toTypedArray()) { _, which -> currentAirport.onNext(airports[which]) }
                .show()
    }

    override fun onDestroy() {
        // Disposed before super, so no flight result reaches the subjects after the activity is
        // destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
