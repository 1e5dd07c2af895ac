/*
 * Publishes an optional check-in shortcut by combining a local enable flag with the user's
 * pre-check-in validation state. A ShortcutItem opening CheckinBGuestPopup is emitted only while
 * the flag is on and validation is pending; otherwise an empty Optional is emitted. The flag
 * starts false, so config(true) must be called first. combineLatest stays silent until
 * userObservable emits.
 */
package com.zalletra.checkinbguest.Popups

import android.content.Intent

import com.renleren.common.CFApp
import com.renleren.common.extensions.Optional
import com.zalletra.app.t
import com.zalletra.checkinbguest.R
import com.zalletra.common.ShortcutItem
import com.zalletra.guestassistant.user.UserRepositoryInterface

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

object CheckinBGuestIntegration : KoinComponent {

	private val userRepo by inject<UserRepositoryInterface>()

	private val isPreCheckinValidated: Observable<Boolean> = userRepo.userObservable
		.map { it.isPreCheckinValidated }

	private val isShortcutEnabledSubject = BehaviorSubject.createDefault(false)

	val shortcutObservable: Observable<Optional<ShortcutItem>> =
		Observable.combineLatest(
			isShortcutEnabledSubject, isPreCheckinValidated,
			BiFunction { isEnabled: Boolean, isPreCheckinValidated: Boolean ->
				isEnabled && !isPreCheckinValidated
			})
			.distinctUntilChanged()
			.map { shouldDisplay ->
				Optional(
					if (shouldDisplay)
						ShortcutItem(
							t("checkin_online_shortcut"),
							iconRes = R.drawable.icon_online_check_in,
							intent = Intent(CFApp.storedContext, CheckinBGuestPopup::class.java)
						)
					else null
				)
			}

	fun config(enable: Boolean) {
		isShortcutEnabledSubject.onNext(enable)
	}

}
