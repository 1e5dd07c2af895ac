/*
 * Turns server request and note DTOs into local ObjectBox Request and Note entities and supplies
 * the Box queries and Rx streams built on them. The merge functions overwrite the fields the
 * server sends and carry local-only fields such as unreadNotes, userFields and cached notes over
 * from an existing row, so callers must look that row up first and pass it in. Without an existing
 * row the id is 0. makeRequest builds a locally created request before any server id exists, and
 * the Box extensions look rows up by local id or server id and give sorted or filtered streams.
 */
package com.zalletra.guestassistant.requests

import com.renleren.common.extensions.logD
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.logLegibleErrorFromHttpException
import io.objectbox.Box
import io.objectbox.query.Query
import io.objectbox.rx.observable
import io.objectbox.rx.observableOneByOne
import io.reactivex.Completable
import io.reactivex.Observable
import io.swagger.client.model.ContentDTO
import io.swagger.client.model.RequestDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestItemDTO
import io.swagger.client.model.RequestNoteDTO
import io.swagger.client.model.RequestNoteFullDTO
import org.threeten.bp.OffsetDateTime

/**
 * Contract for fetching, observing, creating, cancelling and clearing requests and their notes.
 */
interface RequestsRepository {
    fun fetchLatest(): Completable

    fun observeRequest(requestId: Long): Observable<Request>
    fun observeRequestByServerId(serverId: Long): Observable<Request>
    fun observeRequestAndNotes(requestId: Long): Observable<Pair<Request, List<Note>>>
    fun observeNotes(request: Request): Observable<List<Note>>

    val requestsObservable: Observable<List<Request>>
    fun getUniworldRequestsObservable(): Observable<List<Request>>

    fun newRequest(request: Request): Completable
    fun newRequestOffline(request: Request): Completable

    fun cancelRequest(request: Request): Completable

    fun unreadCount(): Observable<Int>
    fun newUserNote(request: Request, text: String): Completable
    fun fetchNotes(request: Request): Completable
    fun markRequestNotesAsRead(request: Request): Completable

    fun store(requests: List<Request>): Any
    fun refreshRequestByServerId(serverId: Long): Completable
    fun clear(): Completable
}


/**
 * doOnError only observes: the error is logged through logLegibleErrorFromHttpException and still
 * reaches the subscriber unchanged.
 */
internal fun Completable.logHttpErrors(tag: String, msg: String): Completable {
  return this.doOnError { logLegibleErrorFromHttpException(tag, msg, it) }
}

/**
 * The full DTO carries the request items, so newData and updatedOn come from the server. content
 * keeps the stored value and uses the DTO's associated content only when none is stored,
 * lastNoteCreatedOn takes dto.lastUpdate unless that is null, and uniworld is always cleared.
 */
internal fun merge(existing: Request? = null, dto: RequestFullDTO): Request {
  return Request(
                        id = existing?.id ?: 0,
                        serverId = dto.id.toLong(),
                        newData = dto.requestItems.map { RequestField(it.key, it.value, it.code) },
                        updatedOn = dto.updatedOn,
                        state = RequestState.from(dto.state),
                        createdOn = dto.createdOn,
                        lastCheckForNotes = existing?.lastCheckForNotes,
                        unreadNotes = existing?.unreadNotes ?: 0,
                        typeId = dto.type.id.toLong(),
                        typeName = dto.type.name,
                        typeIcon = dto.type.icon,
                        typeImage = dto.type.image,
                        typeBackgroundImage = dto.type.backgroundImage,
                        lastNoteCreatedOn = dto.lastUpdate ?: existing?.lastNoteCreatedOn,
                        mostRecentCachedNote = existing?.mostRecentCachedNote,
                        userFields = existing?.userFields ?: emptyList(),
                        content = existing?.content ?: dto.associatedContent?.let { fromDTO(it) },
                        uniworld = null
  )
}

/**
 * Returns null when the DTO has no type or a type outside the four mapped ones, so such content is
 * dropped.
 */
private fun fromDTO(dto: ContentDTO): RequestContent? {
  return dto.type?.let {
    val type: RequestContentType? = when (it) {
      ContentDTO.TypeEnum.GENERIC -> RequestContentType.GENERIC
      ContentDTO.TypeEnum.PLACE -> RequestContentType.PLACE
      ContentDTO.TypeEnum.COLLECTION -> RequestContentType.COLLECTION
      ContentDTO.TypeEnum.EVENT -> RequestContentType.EVENT
      else -> null
    }
    type?.let { RequestContent(dto.id.toLong(), it, dto.name) }
  }
}


/**
 * The summary DTO has no item list, so newData and updatedOn are kept from the existing row, or
 * are null when there is none, and a missing background image falls back to the stored one. Unlike
 * the full variant, lastNoteCreatedOn is taken from dto.lastUpdate even when that is null.
 */
internal fun merge(existing: Request? = null, dto: RequestDTO): Request {
  return Request(
                        id = existing?.id ?: 0,
                        serverId = dto.id.toLong(),
                        newData = existing?.newData,
                        updatedOn = existing?.updatedOn,
                        state = RequestState.from(dto.state),
                        createdOn = dto.createdOn,
                        lastCheckForNotes = existing?.lastCheckForNotes,
                        unreadNotes = existing?.unreadNotes ?: 0,
                        typeId = dto.type.id.toLong(),
                        typeName = dto.type.name,
                        typeIcon = dto.type.icon,
                        typeImage = dto.type.image,
                        typeBackgroundImage = dto.type.backgroundImage ?: existing?.typeBackgroundImage,
                        lastNoteCreatedOn = dto.lastUpdate,
                        mostRecentCachedNote = existing?.mostRecentCachedNote,
                        userFields = existing?.userFields ?: emptyList(),
                        content = existing?.content,
                        uniworld = null
  )
}


/**
 * Each field takes the DTO value when there is one and the existing value otherwise, and wasRead
 * ends as false if both are null. The request link is copied from the existing note, and
 * return@apply leaves it unset when there is no existing note or it has no target.
 */
fun merge(existing: Note? = null, dto: RequestNoteDTO): Note {
  return Note(
                        id = existing?.id ?: 0,
                        serverId = dto.id,
                        text = dto.text ?: existing?.text,
                        wasSentByUser = dto.isWasSentByUser ?: existing?.wasSentByUser,
                        wasRead = dto.isWasRead ?: existing?.wasRead ?: false,
                        readOn = dto.readOn ?: existing?.readOn,
                        createdOn = dto.createdOn ?: existing?.createdOn
  ).apply { request.target = existing?.request?.target ?: return@apply }
}

/**
 * Uses the same field rules as the RequestNoteDTO merge, here for the full note DTO.
 */
fun merge(existing: Note? = null, dto: RequestNoteFullDTO): Note {
  return Note(
                        id = existing?.id ?: 0,
                        serverId = dto.id,
                        text = dto.text ?: existing?.text,
                        wasSentByUser = dto.isWasSentByUser ?: existing?.wasSentByUser,
                        wasRead = dto.isWasRead ?: existing?.wasRead ?: false,
                        readOn = dto.readOn ?: existing?.readOn,
                        createdOn = dto.createdOn ?: existing?.createdOn
  ).apply { request.target = existing?.request?.target ?: return@apply }
}

/**
 * Builds a new note straight from the DTO with no fallbacks; a null id becomes 0, and this variant
 * does not pass createdOn.
 */
private fun asNote(dto: RequestNoteDTO, id: Long? = 0L, request: Request?): Note {
  return Note(
                        id = id ?: 0,
                        serverId = dto.id,
                        text = dto.text,
                        wasSentByUser = dto.isWasSentByUser,
                        wasRead = dto.isWasRead,
                        readOn = dto.readOn
  ).apply {
    this.request.target = request
  }
}

private fun asNote(dto: RequestNoteFullDTO, id: Long? = 0L, request: Request?): Note {
  return Note(
                        id = id ?: 0,
                        serverId = dto.id,
                        text = dto.text,
                        wasSentByUser = dto.isWasSentByUser,
                        wasRead = dto.isWasRead,
                        readOn = dto.readOn,
                        createdOn = dto.createdOn
  ).apply {
    this.request.target = request
  }
}

/**
 * Fills an array sized in advance, in iteration order, so the result has exactly size entries in
 * the collection's order.
 */
private inline fun <T> Collection<T>.mapToLongArray(f: (T) -> Long): LongArray {
  val ls = LongArray(size)
  for ((i, e) in this.withIndex()) {
    ls[i] = f(e)
  }
  return ls
}

/**
 * Both build a single-equality query, and the !! asserts that build() returned a non-null query.
 */
fun Box<Request>.idQuery(id: Long) = query().equal(Request_.id, id).build()!!
fun Box<Request>.serverIdQuery(serverId: Long) = query().equal(Request_.serverId, serverId).build()!!

/**
 * Returns the first matching row, or null when no request has that server id.
 */
fun Box<Request>.serverId(serverId: Long): Request? {
  return query().equal(Request_.serverId, serverId).build()!!.findFirst()
}

/**
 * Reads only the serverId column, across every stored request.
 */
fun Box<Request>.getAllServerIds(): LongArray {
  return query()
          .build()
          .property(Request_.serverId)
          .findLongs()!!
}

/**
 * Emits the list of requests whose uniworld field is set and emits it again when the box changes;
 * logD wraps the stream under the tag shown.
 */
fun Box<Request>.observeAllUniworld(): Observable<List<Request>> {
  return query()
          .notNull(Request_.uniworld)
          .build()
          .observable()
          .logD(tag = "UniworldChecker", msg = "observeAllUniworld")
}

fun Box<Note>.requestId(requestId: Long): Query<Note> {
  return query().equal(Note_.requestId, requestId).build()!!
}

fun Box<Note>.observeRequestId(requestId: Long): Observable<List<Note>> = requestId(requestId).observable()

fun <T> Box<T>.observeAll(): Observable<List<T>> = query().build().observable()
/**
 * Negating the ascending comparison gives descending order. For server ids 5 and 9, 5 < 9 yields
 * -1, which is negated to 1, so 9 comes first; a null serverId counts as 0 and so sorts after any
 * positive id.
 */
fun Box<Request>.observeAllSorted(): Observable<MutableList<Request>> {
  return query()
          // highest server id first
          .sort { r1, r2 ->
            val o1 = r1.serverId ?: 0
            val o2 = r2.serverId ?: 0
            -when {
              o1 < o2 -> -1
              o1 == o2 -> 0
              else -> 1
            }
          }
          .build()
          .observable()
}

/**
 * Creates a request that has not been sent yet, stamped with the current time; no server id or
 * state is passed here.
 */
fun makeRequest(typeId: Long, data: List<RequestField>, userFields: List<String>, content: RequestContent? = null, typeName: String? = null, typeIcon: String? = null, uniworld: UniworldRequest? = null): Request =
        Request(
                typeId = typeId,
                newData = when {
                    // On GP builds, the device's ZalleTraPhone field is put in front of the caller's
                    // data. Its key is also added to userFields at line 202, so the two lists stay
                    // consistent.
                    AppObservables.build.isGP -> mutableListOf(RequestField("ZalleTraPhone", AppObservables.gpId)) + data
                    else -> data
                },
                userFields = when {
                    // The key is appended at the end of userFields, while the matching field sits
                    // at the front of newData.
                    AppObservables.build.isGP -> userFields + "ZalleTraPhone"
                    else -> userFields
                },
                createdOn = OffsetDateTime.now(),
                content = content,
                typeName = typeName,
                typeIcon = typeIcon,
                uniworld = uniworld
        )

/**
 * Maps key, value and code one to one; toDTOs below is its inverse, so a round trip keeps all
 * three.
 */
fun List<RequestItemDTO>.toRequestFields(): List<RequestField> {
  return this.map { RequestField(it.key, it.value, it.code) }
}

fun List<RequestField>.toDTOs(): List<RequestItemDTO> {
  return this.map { RequestItemDTO().key(it.key).value(it.value).code(it.code) }
}

/**
 * observableOneByOne emits each matching Request on its own instead of as a list.
 */
fun Box<Request>.observeId(id: Long): Observable<Request> {
  return query().equal(Request_.id, id).build()!!.observableOneByOne()
}

fun Box<Request>.observeServerId(serverId: Long): Observable<Request> {
  return query().equal(Request_.serverId, serverId).build()!!.observableOneByOne()
}

/**
 * Calls [action] with the first item of each subscription only.
 */
internal fun <T> Observable<T>.doOnNextOnce(action: (T) -> Unit): Observable<T> = Observable.defer {
  // defer runs this block once per subscriber, so each subscriber gets its own done flag; without
  // it, a second subscriber would never see the action run.
  var done = false
  doOnNext { if (!done) { done = true; action(it) } }
}
