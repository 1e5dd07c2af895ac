package io.swagger.client.model;

/**
 * A note on a request as one note endpoint returns it.
 */
public class RequestNoteFullDTO extends RequestNoteDTO {
}
