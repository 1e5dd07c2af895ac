/*
 * Builder helpers for swagger chat models: extensions that attach a geo point or a hospitality
 * entity to a history record, and factories for outgoing text messages fixed to ZALLETRA source
 * and IP medium.
 */
package com.zalletra.guestuapi

import io.swagger.client.model.ChatMessageCreateDTO
import io.swagger.client.model.ChatMessageFullDTO
import io.swagger.client.model.ChatUserHistoryRecordDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.GeoPointDTO

/**
 * The trailing !! asserts that the builder's platform-typed return is non-null.
 */
fun ChatUserHistoryRecordDTO.coordinates(latitude: Double, longitude: Double) = coordinates(GeoPointDTO().latitude(latitude).longitude(longitude))!!
/**
 * The EntityDTO carries only its id.
 */
fun ChatUserHistoryRecordDTO.hospitalityEntityId(entityId: Long) = hospitality(EntityDTO().id(entityId))

/**
 * Builds a plain-text chat message sent over IP with ZALLETRA as source; coordinates are always set.
 */
fun chatMessageFullDTO(message: String, latitude: Double, longitude: Double) = ChatMessageFullDTO()
    .message(message)
    .source( ChatMessageFullDTO.SourceEnum.ZALLETRA )
    .medium(ChatMessageFullDTO.MediumEnum.IP)
    .type(ChatMessageFullDTO.TypeEnum.TEXT)
    .coordinates(GeoPointDTO().latitude(latitude).longitude(longitude))!!

/**
 * Sets the same fields as chatMessageFullDTO, but on the ChatMessageCreateDTO model.
 */
fun chatMessageCreateDTO(message: String, latitude: Double, longitude: Double) = ChatMessageCreateDTO()
    .message(message)
    .source( ChatMessageCreateDTO.SourceEnum.ZALLETRA )
    .medium( ChatMessageCreateDTO.MediumEnum.IP )
    .type( ChatMessageCreateDTO.TypeEnum.TEXT )
    .coordinates(GeoPointDTO().latitude(latitude).longitude(longitude))!!
