/*
 * Builds a chat screen from the injected chat repository: messages become view rows, which are
 * combined with the registration state, server reachability and chat status and handed to the
 * adapter as one shared stream. Visibility is the fragment's visible hint combined with app
 * foreground state. While visible, the repository refreshes at high priority and the list scrolls
 * to the bottom whenever the row count changes. Sending is enabled only while the state machine
 * allows input and the chat status allows messages. State machine outputs can add a local welcome
 * message shown as coming from the server.
 */
package com.zalletra.guestassistant.chat

import android.os.Bundle
import android.view.View
import androidx.core.view.doOnNextLayout
import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.extensions.subscribeRetryOnError
import com.renleren.common.utils.ImageUtils
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.guestassistant.ChatRegistrationStateMachine
import com.zalletra.guestassistant.GuestAssistantAnalytics
import com.zalletra.guestassistant.Output
import com.zalletra.guestassistant.commonui.GenericChatFragment
import com.zalletra.guestassistant.user.UserRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject

class ChatFragment : GenericChatFragment() {

	private val disposables = CompositeDisposable()
	internal val chatRepository: ChatRepository by inject()
	private val userRepository: UserRepositoryInterface by inject()
	/**
	 * Created lazily and shared by initSender and initStateMachine.
	 */
	internal val stateMachine: ChatRegistrationStateMachine by lazy { ChatRegistrationStateMachine() }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		initAdapter()
		initSender()

		// Each non-user state maps to Completable.never(), so the state machine cannot start while
		// the latest state is not a user.
		if (AppObservables.build.isGP) {
			// The state machine is only started once a user is available
			AppObservables.user
				.map { it.isUser }
				.distinctUntilChanged()
				.switchMapCompletable { if (it) Completable.complete() else Completable.never() }
				.doOnComplete {
					initStateMachine()
				}
				.subscribeErrors(TAG, "Wait for user")
		} else {
			initStateMachine()
		}

		// On dispose in onDestroyView the flag is forced back to false, so a destroyed view never
		// leaves high-priority refresh on.
		disposables += isVisible
			.doOnNext { chatRepository.highPriorityRefresh = it }
			.doOnDispose { chatRepository.highPriorityRefresh = false }
			.subscribeErrors(TAG, "High Priority When Visible")
	}

	override fun onDestroyView() {
		super.onDestroyView()
		recyclerView.adapter = null
		// clear rather than dispose keeps the composite usable when the view is created again.
		disposables.clear()
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// Feeds isVisible; until the first hint the subject holds false.
		isVisibleFragment.onNext(isVisibleToUser)
		if (isVisibleToUser) activity?.let {
			GuestAssistantAnalytics.analytics.event("GUEST_ASSISTANT", "CHAT", null)
			GuestAssistantAnalytics.analytics.screen(
				it,
				"GUEST_ASSISTANT_" + "CHAT"
			)
		}
	}

	private fun initAdapter() {
		// The cast requires the injected implementation to be UserRepository, otherwise it throws
		// ClassCastException.
		val userStateObservable = (userRepository as UserRepository).registrationStateMachineSubject
			.distinctUntilChanged()

		val rows: Observable<List<ChatVM>> = chatRepository.chatObservable
			.map(::asRows)
			.debugLog(TAG, "Rows")

		// combineLatest emits only after all four sources have emitted at least once.
		val rvDataTemp = Observables.combineLatest(
			userStateObservable, rows, AppObservables.system.serverReachable,
			chatRepository.chatStatusObservable) { userState, rowList, serverReachable, chatStatus ->
			Triple(userState, rowList, serverReachable to chatStatus)
		}

		// As we are going to use this observable to also use a one-time event to scroll to the bottom we need to make it hot
		val rvData = rvDataTemp.replayingShare()

		// context!! throws if the fragment is not attached.
		recyclerView.adapter = NewChatAdapter(
			context!!,
			rvData.map { (userState, rowList, netAndStatus) -> ChatStateCombiner<Any, Any, Any, Any, List<ChatVM>>().apply(userState, rowList, netAndStatus.first, netAndStatus.second) }
		)

		with(recyclerView) {
			// With density 2.625, 8 * 2.625 = 21 px top and bottom padding; clipToPadding false
			// lets rows scroll through it.
			val pad = (8 * ImageUtils.getDensity()).roundToInt()
			setPadding(paddingLeft, pad, paddingRight, pad)
		}
		recyclerView.clipToPadding = false

		// Scroll to bottom on first run
		rvData
			.firstOrError()
			.observeOn(AndroidSchedulers.mainThread())
			.doOnSuccess {
				scrollToBottom(recyclerView)
			}
			.subscribeErrors(TAG, "Scroll to Bottom once")

		// Scroll when list size changes
		disposables += isVisible
			.switchMapCompletable { visible ->
				if (visible) {
					// Only size changes trigger a scroll, not edits to existing rows. Each time
					// the screen becomes visible, a new inner subscription gets the replayed
					// latest size, which passes distinctUntilChanged and scrolls to the bottom.
					rvData.map { it.second.size }
						.distinctUntilChanged()
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext { scrollToBottom(recyclerView) }
						.ignoreElements()
				} else {
					// While hidden, the switch drops the size watcher.
					Completable.complete()
				}
			}
			.subscribeRetryOnError(TAG, "ScrollToBottomOnListSizeChange")

		// Scroll to bottom after the next layout
		recyclerView.doOnNextLayout { scrollToBottom(recyclerView) }
	}

	private val isVisibleFragment: BehaviorSubject<Boolean> by lazy { BehaviorSubject.createDefault(false) }

	private val isVisible: Observable<Boolean> by lazy {
		Observables.combineLatest(AppObservables.system.appInForeground, isVisibleFragment) { inForeground, visible ->
			inForeground && visible
		}
	}

	/**
	 * Empty input gives an empty list. A user message with serverId null and isLocalOnly false
	 * gets true as its last argument, and any other user message gets false.
	 */
	internal fun asRows(messages: List<ChatMessage>): List<ChatVM> = messages.ifEmpty { null }
		?.map {
			if (!it.isFromUser) {
				ChatVM.RemoteMessage(it.id, it.message, it.createdOn)
			} else {
				if (it.serverId == null && !it.isLocalOnly) {
					ChatVM.UserMessage(it.id, it.message, it.createdOn, true)
				} else {
					ChatVM.UserMessage(it.id, it.message, it.createdOn, false)
				}
			}
		} ?: listOf()

	private fun initSender() {
		// The send button is enabled only when both conditions hold in the latest values.
		val enableSendBtn = Observables.combineLatest(stateMachine.observable, chatRepository.chatStatusObservable) { stateAndOutput, chatStatus ->
			stateAndOutput.state.allowInput && chatStatus.canSendMessages
		}

		disposables += onSendText(enableSendBtn)
			.doOnNext { GuestAssistantAnalytics.sendChatMessage() }
			.withLatestFrom(stateMachine.observable.map { it.state })
			.flatMapCompletable { (text, _) ->
				chatRepository.sendMessage(text).onErrorComplete()
			}
			.subscribeErrors(TAG, "Send")
	}

	private fun initStateMachine() {
		disposables += stateMachine.observable
			.flatMapSingle { stateAndOutput ->
				Log.i(TAG, stateAndOutput.output.toString())
				(when (stateAndOutput.output) {
					Output.None -> null
					Output.RegisteredWelcome -> "Label_wdaa_concierge_msg_help"
				}?.let { chatRepository.addLocalMessageAsServer(t(it)) }
					?: Completable.complete())
					.toSingleDefault(stateAndOutput)
			}
			.subscribeRetryOnError(TAG, "StateMachine")
	}

	companion object {

		internal val TAG = ChatFragment::class.java.simpleName
	}

}
