/*
 * Shows a request and its notes in the shared chat screen and drives three background jobs from
 * one shared stream: marking hotel notes read, fetching notes while resumed, and sending guest
 * notes. The stream also caches the latest request in a field that the fetch, send and cancel
 * steps read. All jobs start in onViewCreated and are cleared in onDestroyView; onResume and
 * onPause only flip the resumed flag.
 */
package com.zalletra.guestassistant.requests

import android.os.Bundle
import android.view.View
import com.jakewharton.rx.replayingShare
import com.renleren.common.extensions.confirmDialog
import com.renleren.common.extensions.subscribeErrors
import com.zalletra.app.t
import com.zalletra.guestassistant.GuestAssistantAnalytics
import com.zalletra.guestassistant.chat.ChatVM
import com.zalletra.guestassistant.chat.NewChatAdapter
import com.zalletra.guestassistant.commonui.GenericChatFragment
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import org.koin.android.ext.android.inject
import org.threeten.bp.OffsetDateTime

/**
 * One request's thread: the request as sent, then its notes; the guest writes new notes while the
 * request is open. The notes from the hotel are marked read as they are shown, and fetched again
 * every 15 s while the screen is shown.
 */
class RequestChatFragment : GenericChatFragment() {

    companion object {
        val TAG: String = RequestChatFragment::class.java.simpleName

        /**
         * onViewCreated reads the id back under the same key.
         */
        fun newInstance(requestId: Long) = RequestChatFragment().apply { arguments = Bundle().apply { putLong("r_id", requestId) } }
    }

    private val repository: RequestsRepository by inject()
    private val disposables = CompositeDisposable()
    /**
     * Starts false, so no fetch runs before the first onResume.
     */
    private val resumed = BehaviorSubject.createDefault(false)
    /**
     * Null until the stream first emits; fetches are skipped until then.
     */
    private var request: Request? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // replayingShare lets the adapter, the read marker and the send gate share one query, and
        // gives each the latest pair.
        val requestAndNotes = repository.observeRequestAndNotes(arguments!!.getLong("r_id"))
                .doOnNext { (request, _) -> this.request = request }
                .replayingShare()

        val adapter = NewChatAdapter(context!!, requestAndNotes.map { (request, notes) -> rows(request, notes) })
        adapter.models(RequestMessageRegistration(adapter, this))
        recyclerView.adapter = adapter

        // Runs again whenever a new emission still holds an unread hotel note; onErrorComplete
        // keeps a failed call from ending this job.
        disposables += requestAndNotes
                .filter { (_, notes) -> notes.any { it.wasSentByUser == false && !it.wasRead } }
                .concatMapCompletable { (request, _) -> repository.markRequestNotesAsRead(request).onErrorComplete() }
                .subscribeErrors(TAG, "Mark notes read")

        // switchMap replaces the inner stream each time resumed changes; concatMap makes each
        // fetch wait for the previous one to finish.
        disposables += resumed.switchMap(FlatMapWhenTrueFunction())
                .concatMapCompletable { request?.let { repository.fetchNotes(it).onErrorComplete() } ?: Completable.complete() }
                .subscribeErrors(TAG, "Fetch notes")

        // Sending is allowed only for an open request the server already knows.
        disposables += onSendText(requestAndNotes.map { (request, _) -> request.serverId != null && request.isOpen })
                .doOnNext { GuestAssistantAnalytics.sendRequestMessage() }
                .concatMapCompletable { text -> repository.newUserNote(request!!, text).onErrorComplete() }
                .subscribeErrors(TAG, "Send note")
    }

    /**
     * The request always comes first, with id 0 and, when it has no date, the earliest possible
     * time; the notes follow, oldest first.
     */
    private fun rows(request: Request, notes: List<Note>): List<ChatVM> =
            listOf(RequestMessage(0, request.createdOn ?: OffsetDateTime.MIN, request.data, request.userFields,
                    request.content?.name, request.isOpen && request.serverId != null)) +
                    notes.sortedBy { it.createdOn }.map {
                        // A guest note without a server id is shown as pending.
                        if (it.wasSentByUser == true) ChatVM.UserMessage(it.id, it.text ?: "", it.createdOn, it.serverId == null)
                        else ChatVM.RemoteMessage(it.id, it.text ?: "", it.createdOn)
                    }

    /** The content's name, then one "label: value" line for each field but [keysToIgnore]. */
    fun textFromRequestData(data: Map<String, String?>?, keysToIgnore: List<String>, contentName: String?): CharSequence =
            (listOfNotNull(contentName) + (data ?: emptyMap()).filterKeys { it !in keysToIgnore }.map { (key, value) -> "${t(key)}: ${value ?: ""}" })
                    .joinToString("\n")

    /** Cancels the request once the guest confirms. */
    fun cancelRequest(): Completable =
            confirmDialog(message = t("Label_wdaa_cancel_request_question"), positiveButton = t("Label_wdaa_yes"), negativeButton = t("Label_wdaa_no"))
                    .map { it to request!! }
                    .filter(CancelConfirmed)
                    .map(RequestFromPair)
                    .flatMapCompletable { repository.cancelRequest(it) }

    override fun onResume() {
        super.onResume()
        resumed.onNext(true)
    }

    override fun onPause() {
        super.onPause()
        resumed.onNext(false)
    }

    /**
     * Uses clear rather than dispose, so a recreated view can add its jobs again to the same
     * container.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }
}
