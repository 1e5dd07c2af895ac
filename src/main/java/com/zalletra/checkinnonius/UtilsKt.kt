/*
 * Runs an action only after the repository's requirements check passes, showing a requirements
 * dialog when it does not, and adds a blank-to-null string helper.
 */
@file:JvmName("UtilsKt")

package com.zalletra.checkinnonius

import androidx.fragment.app.FragmentActivity
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

fun <T> CheckinNoniusRepositoryInterface.validateRequirementsWithDialog(
    context: FragmentActivity,
    icon: Int? = null,
    iconUrl: String? = null,
    title: String,
    onSuccess: () -> Single<T>
): Maybe<T> {
    // Only the first requirements value is used. The chain then moves to the main thread so the
    // dialog can show. If the value is false, onSuccess runs only once the dialog's Maybe emits,
    // and otherwise the result completes empty.
    val observable = (this.hasRequirements)
        .distinctUntilChanged()
        .firstOrError()
        .observeOn(AndroidSchedulers.mainThread())
        .flatMapMaybe {
            if (it) {
                Maybe.just(Unit)
            } else {
                CheckNoniusRequirementsDialog
                    .obs(context, icon, iconUrl, title)
            }
        }
        .flatMapSingleElement {
            onSuccess()
        }

    return observable
}

/** The string itself, or null when it is empty or only blanks. */
internal fun String.takeIfNotBlank(): String? = takeIf { it.isNotBlank() }
