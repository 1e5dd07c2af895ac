package com.zalletra.guestassistant.requests

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Observable methods keep emitting as stored data changes; Completable methods only signal success
 * or failure.
 */
interface RequestsRepository {
    fun fetchLatest(): Completable

    fun observeRequest(requestId: Long): Observable<Request>
    fun observeRequestByServerId(serverId: Long): Observable<Request>
    fun observeRequestAndNotes(requestId: Long): Observable<Pair<Request, List<Note>>>
    fun observeNotes(request: Request): Observable<List<Note>>

    fun getRequestsObservable(): Observable<List<Request>>
    fun getUniworldRequestsObservable(): Observable<List<Request>>

    fun newRequest(request: Request): Completable
    /**
     * Offline variant of newRequest.
     */
    fun newRequestOffline(request: Request): Completable

    fun cancelRequest(request: Request): Completable

    fun unreadCount(): Observable<Int>
    fun newUserNote(request: Request, text: String): Completable
    fun fetchNotes(request: Request): Completable
    fun markRequestNotesAsRead(request: Request): Completable

    /**
     * Return type is Any, so callers cannot rely on what it returns.
     */
    fun store(requests: List<Request>): Any
    fun refreshRequestByServerId(serverId: Long): Completable
    fun clear(): Completable
}
