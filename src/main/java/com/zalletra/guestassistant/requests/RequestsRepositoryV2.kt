/*
 * Keeps a local ObjectBox store of guest requests and their notes in step with a remote requests
 * API, exposing both as RxJava streams. Reads come from live box queries, and subscribing to a
 * request or its notes also starts a server fetch. Each fetched DTO is merged into the stored
 * entity, and the result is written back only when it differs, which makes the queries emit again.
 * Server writes (create, cancel, new note, mark read) merge the response into the box the same
 * way. After notes change, a request's unread count and latest note date are recomputed from the
 * notes box.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.extensions.debugLog
import com.renleren.common.extensions.subscribeErrors
import com.renleren.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.NiceRequestsApi
import com.jakewharton.rx.replayingShare
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.swagger.client.model.ApplicationDTO
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ContentDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestItemDTO
import io.swagger.client.model.RequestNoteCreateDTO
import io.swagger.client.model.RequestNoteDTO
import io.swagger.client.model.RequestNoteFullDTO
import io.swagger.client.model.RequestTypeDTO
import org.threeten.bp.OffsetDateTime

class RequestsRepositoryV2(
    private val web: NiceRequestsApi,
    val requestsBox: Box<Request>,
    val notesBox: Box<Note>,
    userRepository: UserRepositoryInterface
) : RequestsRepository {

    companion object {
        val TAG: String = RequestsRepository::class.java.simpleName
    }

    /**
     * Live list of every stored request, with one upstream shared among all subscribers and the
     * last list replayed to late ones. When that upstream is subscribed, a snapshot of all
     * requests also goes through runMoreFetches, so the follow-up fetches run again only after
     * every subscriber has left and a new one arrives.
     */
    override val requestsObservable: Observable<List<Request>> = Observable.create<List<Request>> { emitter ->
        // Emits the stored requests and completes the missing data of the stored ones
        val disposables = CompositeDisposable()
        disposables.add(requestsBox.query().build().observable().subscribe({ emitter.onNext(it) }, { emitter.onError(it) }))
        // This fetch subscription is held in the same CompositeDisposable as the query, so
        // disposing the emitter cancels both.
        disposables.add(Single.fromCallable { requestsBox.all }.flatMapCompletable { runMoreFetches(it) }.subscribe())
        emitter.setDisposable(disposables)
    }.replayingShare()

    // Fetches the full data of the synced requests that lack it, then the notes that need updating
    internal fun runMoreFetches(it: List<Request>): Completable = Completable.concat(it
        .filter { it.serverId != null }
        .filter { it.data == null }
        .map {
            // Concat subscribes to these one at a time. The first failure ends the chain and
            // onErrorComplete turns it into completion, so later requests in the list are skipped,
            // but fetchNotes still runs afterwards.
            fetchFullRequest(it)
        })
        .logHttpErrors(TAG, "runMoreFetches").onErrorComplete()
        .andThen(fetchNotes().logHttpErrors(TAG, "runMoreFetches").onErrorComplete())

    /**
     * Fetches notes, one request after another, for every stored request flagged needsNotesUpdate.
     * Requests without a serverId complete at once through fetchNotes(request).
     */
    fun fetchNotes(): Completable = Single.fromCallable {
        requestsBox.query().equal(Request_.needsNotesUpdate, true).build().find().also {
            it.forEach {
                Log.i(TAG, "REQ NEEDS NOTES UDPATE: ${it.serverId} ${it.lastNoteCreatedOn} x ${it.mostRecentCachedNote}")
            }
        }
    }.flatMapCompletable { Completable.concat(it.map { fetchNotes(it) }) }

    /**
     * Waits for the first user with a positive serverId and errors if the user stream completes
     * first. Each subscription subscribes to userObservable anew.
     */
    private val userSingle = userRepository.userObservable.filter { it.serverId > 0 }.firstOrError()

    /**
     * toDTO reads typeId with !!, so the request must have a type set. The server's response is
     * merged into the passed request and stored if the merge changed it.
     */
    override fun newRequest(request: Request): Completable =
        userSingle.flatMap { user ->
            request.toDTO(user).also {
                Log.v(TAG, "Creating request: " + it)
            }.let { web.create(it) }
        }
            .doOnSuccess {
                updateLocal(request, it)
            }
            .ignoreElement()

    /**
     * Stores the request without contacting the server. Every fetch path here skips requests whose
     * serverId is null.
     */
    override fun newRequestOffline(request: Request): Completable {
        requestsBox.put(request)
        return Completable.complete()
    }

    /**
     * Lists the user's requests for their entity. Returned DTOs with no matching stored request
     * are merged from null, so requests new to this device are created locally.
     */
    override fun fetchLatest() = userSingle
        .flatMap { user -> web.list(user.entityId, user.serverId) }
        .doOnSuccess { updateLocal(it.data) }.ignoreElement()

    override fun getUniworldRequestsObservable(): Observable<List<Request>> = requestsBox.observeAllUniworld()

    override fun clear(): Completable = Completable.fromAction { notesBox.removeAll(); requestsBox.removeAll() }

    override fun observeRequestAndNotes(requestId: Long): Observable<Pair<Request, List<Note>>> = Observable.create<Pair<Request, List<Note>>> { emitter ->
        val disposables = CompositeDisposable()
        // `switchMap` drops the notes subscription of the previous request value each time the
        // request is emitted again. Each notes fetch stores the request again, so only a changed
        // request is passed on (else fetching and storing would go on in a loop).
        disposables.add(observeRequest(requestId).distinctUntilChanged()
            .switchMap { request -> observeNotes(request).map { request to it } }
            .subscribe({ emitter.onNext(it) }, { emitter.onError(it) }))
        // Disposing the outer emitter also disposes the request and notes chain built above.
        emitter.setDisposable(disposables)
    }

    /**
     * The query emits a list, which concatMap flattens, so an id that is not stored emits nothing
     * rather than an error.
     */
    override fun observeRequest(requestId: Long): Observable<Request> =
        requestsBox.query().equal(Request_.id, requestId).build()
            .observable()
            .concatMap { Observable.fromIterable(it) }
            .doOnNextOnce(::fetchRequest)

    override fun observeRequestByServerId(serverId: Long): Observable<Request> =
        requestsBox.query().equal(Request_.serverId, serverId).build()
            .observable()
            .concatMap { Observable.fromIterable(it) }
            .doOnNextOnce(::fetchRequest)

    override fun refreshRequestByServerId(serverId: Long) = fetchFullRequest(serverId)

    /**
     * Does nothing for a request without a serverId. The API takes Int ids, so the Long serverId
     * is converted with toInt.
     */
    private fun fetchRequest(request: Request) {
        request.serverId?.let { requestId ->
            web.get(requestId.toInt())
                .doOnSuccess { updateLocal(it) }
                .subscribeErrors(TAG, "Fetch Request ${request.id} (ServerId:${request.serverId})")
        }
    }

    /**
     * A notes fetch starts at every subscription. That fetch stores the request again, which is
     * why observeRequestAndNotes filters repeated requests with distinctUntilChanged.
     */
    override fun observeNotes(request: Request) = notesBox.query().equal(Note_.requestId, request.id).build().observable()
        .doOnSubscribe {
            fetchNotes(request).subscribeErrors(TAG, "ObserveNotes->fetchNotes")
        }

    /**
     * The note is built locally as sent by the user with the current time and linked to the
     * request. It is stored only after the server replies, merged with the returned note, so a
     * failed call stores nothing.
     */
    override fun newUserNote(request: Request, text: String): Completable {
        return request.serverId?.toInt()?.let { requestId ->
            val localNote = Note(wasSentByUser = true, text = text, createdOn = OffsetDateTime.now()).apply { this.request.target = request; }
            web.createNote(requestId, text)
                .doOnSuccess { updateLocal(localNote, it) }
                .ignoreElement()
        } ?: Completable.error(Exception("Request does not have a Server ID."))
    }

    override fun cancelRequest(request: Request): Completable {
        return request.serverId?.let { serverId ->
            web.cancel(serverId.toInt())
                .doOnSuccess { updateLocal(it) }
                .ignoreElement()
        } ?: Completable.error(Throwable("Request does not have a serverId."))
    }

    override fun fetchNotes(request: Request) = request.serverId?.let { fetchNotes(it) } ?: Completable.complete()

    private fun fetchFullRequest(request: Request): Completable = request.serverId?.let { fetchFullRequest(it) } ?: Completable.complete()

    private fun fetchFullRequest(serverId: Long): Completable = web.get(serverId.toInt())
        .doOnSubscribe { Log.i(TAG, "Getting request: $serverId") }
        .doOnSuccess { updateLocal(it) }
        .ignoreElement()

    /**
     * The stored request is looked up by server id only after the response arrives. If none is
     * stored, the fetched notes are dropped.
     */
    private fun fetchNotes(serverId: Long): Completable = web.getAllNotes(serverId.toInt())
        .debugLog(TAG, "fetchNotes(serverId=$serverId)")
        .doOnSuccess { allNotes ->
            val request = requestsBox.query().equal(Request_.serverId, serverId).build().findFirst()
            request?.let { updateLocal(it, allNotes) }
        }
        .ignoreElement()

    /**
     * Sums the unread notes of all stored requests, counting null as 0: unread values 2, null and
     * 3 give 5.
     */
    override fun unreadCount() = requestsObservable.map { it.sumBy { it.unreadNotes ?: 0 } }.replayingShare()

    /**
     * With a serverId, each unread, staff-sent note that has its own serverId is marked on the
     * server in sequence and merged back. Without a serverId, only notes lacking a serverId are
     * marked read locally.
     */
    override fun markRequestNotesAsRead(request: Request): Completable {
        return request.serverId?.let { serverId ->
            Completable.concat(request.notes
                .filter { it.wasSentByUser == false && it.wasRead.not() && it.serverId != null }
                .map { note ->
                    web.markNoteAsRead(serverId.toInt(), note.serverId!!)
                        .doOnSuccess { updateLocal(note, it) }
                        .ignoreElement()
                })
        } ?: Completable.fromAction {
            request.notes
                .filter { it.wasSentByUser == false && it.wasRead.not() && it.serverId == null }
                .map {
                    it.copy(wasRead = true, readOn = OffsetDateTime.now())
                }.let {
                    notesBox.put(it)
                    // Runs after the notes are stored, so the recount sees the new read flags.
                    requestsBox.put(request.updateUnreadCount().updateLatestNoteDate())
                }

        }
    }

    private fun updateLocal(dto: RequestFullDTO) =
        requestsBox.query().equal(Request_.serverId, dto.id.toLong()).build().findFirst()
            ?.let { request -> updateLocal(request, dto) }

    private fun updateLocal(dto: RequestDTO) =
        requestsBox.query().equal(Request_.serverId, dto.id.toLong()).build().findFirst()
            ?.let { request -> updateLocal(request, dto) }

    override fun store(requests: List<Request>) = requestsBox.put(requests)

    /**
     * merge's result is compared with equals and stored only if it differs, so an unchanged fetch
     * triggers no new query emission.
     */
    private fun updateLocal(request: Request, dto: RequestFullDTO) {
        merge(request, dto).let { requestUpdated ->
            if (requestUpdated != request) {
                requestsBox.put(requestUpdated)
            }
        }
    }

    private fun updateLocal(request: Request, dto: RequestDTO) {
        merge(request, dto).let { requestUpdated ->
            if (requestUpdated != request) {
                requestsBox.put(requestUpdated)
            }
        }
    }

    fun String.log() = Log.i(TAG, this)

    /**
     * The owning request's counters are refreshed only when the read flag changed, through the
     * existing note's request relation.
     */
    internal fun updateLocal(existing: Note, noteDto: RequestNoteFullDTO) {
        merge(existing, noteDto).let { new ->
            if (new != existing) {
                notesBox.put(new)
                if (new.wasRead != existing.wasRead)
                    requestsBox.put(existing.request.target.updateUnreadCount().updateLatestNoteDate())
            }
        }
    }

    private fun logLastNotes(ft: String) {
        ("$ft: " + notesBox.all.takeLast(2).joinToString("; ") { "${it.wasRead} ${it.createdOn} ${it.text?.take(5)}" }).log()
    }

    /**
     * The note puts and the request update run in one transaction and commit together.
     */
    private fun updateLocal(request: Request, dtoNotes: List<RequestNoteDTO>) {
        notesBox.store.runInTx {
            // Drops the cached to-many list so the notes are reloaded from the box rather than
            // taken from an earlier read.
            request.notes.reset()
            val localNotes = request.notes.run {
                // Keys local notes by serverId, with capacity at least 16. Notes with a null
                // serverId share one key, and for any duplicate key the later note wins.
                associateByTo(LinkedHashMap<Long?, Note>(maxOf(size, 16))) { it.serverId }
            }

            Log.i(TAG, "updateLocal(request): ${localNotes.keys}")

            // Only the notes that changed against the local copy are stored
            dtoNotes
                .mapNotNull { dto ->
                    val local = localNotes[dto.id]
                    // A DTO with no local match is merged from null and becomes a new note. Only
                    // new or changed notes are kept: of three DTOs with one unchanged, two are
                    // stored.
                    merge(local, dto)
                        .also { it.request.target = request }
                        .takeIf { it != local }
                }
                .sortedBy { it.createdOn }
                .also {
                    logLastNotes("updateLocal request A")
                    notesBox.put(it)
                    logLastNotes("updateLocal request B")
                }

            // Recomputed inside the transaction after the notes are written, so the counts reflect
            // them.
            requestsBox.put(request.updateUnreadCount().updateLatestNoteDate())
        }
    }

    private fun updateLocal(dtos: List<RequestDTO>) {
        val all = requestsBox.all
        dtos
            .mapNotNull { dto ->
                all.find { it.serverId == dto.id.toLong() }.let { request ->
                    val result = merge(request, dto)
                    result.takeIf { it != request }
                }
            }
            .let { requestsBox.put(it) }
    }

    private fun Request.updateUnreadCount() = apply {
        // Counts notes of this request that staff sent and that are still unread.
        unreadNotes = notesBox.query().equal(Note_.requestId, id).equal(Note_.wasSentByUser, false).equal(Note_.wasRead, false).build().count().toInt()
    }

    /**
     * Sets mostRecentCachedNote to the later of the newest stored note's createdOn and
     * lastNoteCreatedOn, or null if both are null. A note at 10:00 and a lastNoteCreatedOn at
     * 11:00 give 11:00.
     */
    private fun Request.updateLatestNoteDate(): Request {
        val lastNoteDate = notesBox.query().equal(Note_.requestId, this.id).orderDesc(Note_.createdOn).build().findFirst()?.createdOn
        if (lastNoteDate != null && this.lastNoteCreatedOn != null && lastNoteDate.isBefore(this.lastNoteCreatedOn!!)) {
            Log.i(TAG, "The request lastUpdate is higher than the latest note. Probably the note status changed.")
        }
        return this.apply {
            mostRecentCachedNote = listOfNotNull(lastNoteDate, this.lastNoteCreatedOn).maxOrNull()
        }
    }

    private fun Request.toDTO(user: User): RequestFullDTO =
        RequestFullDTO()
            .platform(if (AppObservables.build.isGP) RequestFullDTO.PlatformEnum.GUESTUPHONE else RequestFullDTO.PlatformEnum.B2BAPP)
            .mobileOS(RequestFullDTO.MobileOSEnum.ANDROID)
            .chatUser(ChatUserFullDTO().id(user.serverId))
            .sourceApplication(ApplicationDTO().id(user.appId))
            .targetEntity(EntityDTO().id(user.entityId))
            .type(RequestTypeDTO().id(typeId!!.toInt()))
            .associatedContent(content?.toDTO())
            .requestItems(newData?.map { RequestItemDTO().key(it.key).value(it.value).code(it.code) } ?: emptyList())

    /**
     * As an expression, the when must be exhaustive, so any new content type needs a branch here.
     */
    private fun RequestContent.toDTO(): ContentDTO = ContentDTO().id(id.toInt())
        .type(
            when (type) {
                RequestContentType.GENERIC -> ContentDTO.TypeEnum.GENERIC
                RequestContentType.PLACE -> ContentDTO.TypeEnum.PLACE
                RequestContentType.COLLECTION -> ContentDTO.TypeEnum.COLLECTION
                RequestContentType.EVENT -> ContentDTO.TypeEnum.EVENT
            }
        )

    private fun Note.toDTO() = RequestNoteCreateDTO().text(text)
}
