/*
 * Holds one flight's details as sixteen mutable strings for aircraft, identifiers, airline, origin
 * and destination places, times, status, gate and terminal; nothing here parses or checks them.
 */
package com.zalletra.news.Objects

/**
 * Equality, hashCode and copy use all sixteen properties, and all are var, so changing one after
 * storing the object in a hashed set breaks lookup.
 */
data class FlightsDetailsObject(var aircrafttype:String,
                                var ident:String,
                                var airline:String,
                                var destinationIata:String,
                                var originName:String,
                                var destinationName:String,
                                var originCity:String,
                                var destinationCity:String,
                                var originIata:String,
                                var departuretime:String,
                                var arrivaltime:String,
                                var status:String,
                                var gate:String,
                                var terminal:String,
                                var ident_iata: String,
                                var ident_icao: String)
