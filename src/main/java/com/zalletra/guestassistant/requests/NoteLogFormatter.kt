/*
 * Formats a note as one log line, e.g. id 3, serverId 40, requestId 7 gives "#3/40 R:7 @ ...".
 */
package com.zalletra.guestassistant.requests

internal object NoteLogFormatter : (Note) -> String {
   override fun invoke(note: Note): String =
      "#${note.id}/${note.serverId} R:${note.requestId} @ ${note.createdOn} '${note.text}'"
}
