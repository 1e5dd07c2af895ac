/*
 * Koin definitions for the stays data: one ObjectBox store named StaysBox, and one reservations
 * repository built on its Reservation box.
 */
package com.zalletra.stays.Bd

import android.content.Context
import io.objectbox.BoxStore
import org.koin.dsl.module.module

val staysModule = module("stays.module") {
    single { MyObjectBox.builder().name("StaysBox").androidContext(get<Context>()).build() }
    single<ReservationsRepository> { ReservationsRepositoryImpl(get<BoxStore>("stays.module.BoxStore").boxFor(Reservation::class.java)) }

}
