/*
 * Helpers fill a RequestFullDTO from plain ids and key-value pairs. Each id or pair is wrapped in
 * the nested DTO the model expects, and the DTO is returned so calls can be chained.
 */
package com.zalletra.guestuapi

import io.swagger.client.model.ApplicationDTO
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.RequestFullDTO
import io.swagger.client.model.RequestItemDTO
import io.swagger.client.model.RequestTypeDTO

// This file has these extension functions so that the user of the library doesnt need to create the type object or the chatuser object
@Suppress("unused")
fun RequestFullDTO.chatUserId(id:Long) = this.chatUser(ChatUserFullDTO().id(id))!!

@Suppress("unused")
fun RequestFullDTO.typeId(id:Int) = this.type(RequestTypeDTO().id(id))!!

@Suppress("unused")
fun RequestFullDTO.addItem(key: String, value: String): RequestFullDTO = this.addRequestItemsItem(RequestItemDTO().key(key).value(value))

@Suppress("unused")
fun RequestFullDTO.addItems(vararg items: Pair<String, String>): RequestFullDTO {
  // Each pair becomes its own item and is appended in argument order.
  items.map { RequestItemDTO().key(it.first).value(it.second) }
    .forEach { this.addRequestItemsItem(it) }
  return this
}

/**
 * Builds one item per map entry and hands the whole list to requestItems, whereas addItems appends
 * items one at a time.
 */
fun RequestFullDTO.items(map: Map<String, String>) = this.requestItems(map.map { RequestItemDTO().key(it.key).value(it.value) })!!

/**
 * isGP picks GUESTUPHONE, otherwise B2BAPP; mobileOS is always ANDROID.
 */
@Suppress("unused")
fun requestFullDTO(chatUserId:Long, appId: Long, entityId:Long, typeId:Int, isGP:Boolean):RequestFullDTO
  = RequestFullDTO()
  .platform(if(isGP) RequestFullDTO.PlatformEnum.GUESTUPHONE else RequestFullDTO.PlatformEnum.B2BAPP)
  .mobileOS(RequestFullDTO.MobileOSEnum.ANDROID)
  .chatUser(ChatUserFullDTO().id(chatUserId))!!
  .sourceApplication(ApplicationDTO().id(appId))
  .targetEntity(EntityDTO().id(entityId))
  .type(RequestTypeDTO().id(typeId))!!
