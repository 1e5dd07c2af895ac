package com.zalletra.tv

import io.reactivex.disposables.Disposable

import java.util.concurrent.Callable

/**
 * Deferred so the status update happens at subscription time, not construction time.
 */
internal class TVRepositoryChangeRoomCallable(private val repository: TVRepository, private val newRoom: String) : Callable<Any> {
    override fun call(): Disposable {
        // Switching rooms clears the room-specific state so it gets fetched again
        return repository.setStatus {
            it.copy(room = newRoom, zones = null, categories = null)
        }
    }
}
