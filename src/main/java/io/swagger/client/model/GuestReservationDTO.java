package io.swagger.client.model;

/**
 * A guest reservation found before the stay; no code reads its fields yet.
 */
public class GuestReservationDTO {
}
