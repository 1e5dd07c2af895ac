/*
 * Short names in this package for the REST client's generated models, so callers need not import
 * the client package.
 */
package com.zalletra.api

// The same models as the generated REST client's (io.swagger.client.model) and the bill's.
typealias EntityDTO = io.swagger.client.model.EntityDTO
typealias ContentDTO = io.swagger.client.model.ContentDTO
typealias GeoPointDTO = io.swagger.client.model.GeoPointDTO
typealias CountryDTO = io.swagger.client.model.CountryDTO
typealias ChatUserRegistrationDTO = io.swagger.client.model.ChatUserRegistrationDTO
typealias ChatUserUpdateProfileDTO = io.swagger.client.model.ChatUserUpdateProfileDTO
typealias GuestReservationDTO = io.swagger.client.model.GuestReservationDTO
/**
 * This alias points to the bill API's response type instead of a generated model.
 */
typealias GuestBillDTO = com.zalletra.bill.Apis.BillResponse
