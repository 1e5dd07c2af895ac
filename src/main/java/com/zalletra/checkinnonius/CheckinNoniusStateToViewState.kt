/*
 * Maps each repository check-in state to a one-shot view state for the view model's
 * switchMapSingle pipeline. NoCheckin becomes the Input form, built inside rxSingle so the
 * suspending store read runs on subscription and falls back to the demo reservation id in demo
 * mode.
 */
package com.zalletra.checkinnonius

import com.zalletra.app.AppObservables
import com.zalletra.app.t
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlinx.coroutines.rx2.rxSingle

internal class CheckinNoniusStateToViewState(val viewModel: CheckinNoniusDialogFragmentViewModel) : Function<CheckinNoniusState, Single<out CheckinNoniusViewState>> {
	override fun apply(state: CheckinNoniusState): Single<out CheckinNoniusViewState> = when (state) {
		is CheckinNoniusState.NoCheckin -> rxSingle {
			CheckinNoniusViewState.Input(title = viewModel.title,
										 existingData = viewModel.store.read() ?: CheckinFieldsData(reservation = if (AppObservables.isDemo()) viewModel.repo.demoReservationId else null),
										 additionalMessage = viewModel.configs?.initialMessage)
		}
		// Optionally waits until the user has a server id before emitting the result
		is CheckinNoniusState.CheckedIn -> (if (viewModel.configs?.waitForRegistration == true)
												viewModel.userRepo.userObservable
													.filter { it.serverId != 0L }
													.firstOrError()
													.ignoreElement()
											else Completable.complete())
								  .toSingleDefault(
									  if (viewModel.isPestanaPreCheckin) CheckinNoniusViewState.Input(title = viewModel.title)
									  else with(state.checkinData) {
										  // This value is built when apply runs, not after the
										  // optional wait, which only delays its emission.
										  // Pre-check-in mode gets a blank Input instead of this
										  // Success.
										  CheckinNoniusViewState.Success("${t("welcome_title")} $nameWithTitle!", this, viewModel.configs?.successMessage, viewModel.configs?.successContinueButton, viewModel.configs?.pendingIntent)
									  }
								  )
	}
}
