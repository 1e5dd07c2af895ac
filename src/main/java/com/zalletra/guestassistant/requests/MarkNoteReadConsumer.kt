/*
 * For each RequestNoteFullDTO it receives, this consumer passes the DTO along with the captured
 * Note to the repository's updateLocal.
 */
package com.zalletra.guestassistant.requests

import io.reactivex.functions.Consumer
import io.swagger.client.model.RequestNoteFullDTO

internal class MarkNoteReadConsumer(private val note: Note, private val repository: RequestsRepositoryV2, private val reqServerId: Long) : Consumer<RequestNoteFullDTO> {
   override fun accept(dto: RequestNoteFullDTO) {
      repository.updateLocal(note, dto)
   }
}
