/*
 * Groups one airport's name with mutable lists of its arriving and departing flights.
 */
package com.zalletra.news.Objects

data class FlightsObject(var arrivals:MutableList<FlightsDetailsObject>,
                         var departures:MutableList<FlightsDetailsObject>,
                         var cityNameAirport:String)
