/*
 * Declares two operations: a synchronous service-availability check, and a member change delivered
 * as an Rx Completable.
 */
package com.zalletra.changelocation

import android.content.Context

import io.reactivex.Completable

interface ChangeLocationInteractor {
    fun isServiceUp(context: Context): Boolean
    fun changeLocation(context: Context, askForConfirmation: Boolean): Completable
}
