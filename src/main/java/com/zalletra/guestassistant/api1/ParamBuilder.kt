/*
 * Builds a string-to-string request parameter map that starts with an action key set to "true"
 * plus the device identifier. Builders come only from the two companion factories, which chain the
 * add methods. Each add overwrites any earlier value for its key, and negative or missing numbers
 * are stored as the text "null".
 */
package com.zalletra.guestassistant.api1

import com.zalletra.guestassistant.Settings
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ParamBuilder private constructor(action: String) : KoinComponent {

	companion object {
		val TAG: String = ParamBuilder::class.java.simpleName
		const val ACCOMMODATION_ID = "accommodationId"
		const val APP_ID = "applicationId"
		const val USER_ID = "userId"
		const val LANGUAGE = "language"
		const val OTHER_LANGUAGE = "selectedlanguagecode"
		const val TOKEN = "token"
		const val TOKEN_ID = "tokenid"
		const val C_ID = "customerId"
		/**
		 * The whole string is a single map key, sent as one parameter set to "true".
		 */
		private const val REGISTER_TOKEN = "operatingsystem=android;registertoken"
		private const val UNREGISTER_TOKEN = "removetoken"

		fun registerPushToken(token: String, userId: Long, lang: String?, appId: Long, entityId: Long): ParamBuilder {
			return ParamBuilder(REGISTER_TOKEN)
				.addAppId(appId)
				.addToken(token)
				.addAccommodationId(entityId)
				.addUserId(userId)
				.addLanguage(lang)
		}

		fun unregisterPushToken(tokenId: String, appId: Long): ParamBuilder {
			return ParamBuilder(UNREGISTER_TOKEN).addAppId(appId).addTokenId(tokenId)
		}
	}

	/**
	 * Declared before the init block, so it already exists when the device identifier is written.
	 */
	private val paramMap: MutableMap<String, String> = mutableMapOf(action to "true")
	/**
	 * Resolved lazily through Koin on first use in init, so Koin must be started before any
	 * builder is made.
	 */
	private val settings: Settings by inject()
	var body: Any? = null

	val params: Map<String, String> get() = paramMap

	init {
		addParamInternal("deviceidentifier", settings.deviceId)
	}

	// A null value is sent as the literal string "null"
	fun addParamInternal(param: String, value: String?): ParamBuilder = apply { paramMap[param] = value ?: "null" }
	fun addParam(param: String, value: String?): ParamBuilder = addParamInternal(param, value)
	fun addParam(param: String, value: Long): ParamBuilder = addParamInternal(param, if (value >= 0) "$value" else null)
	/**
	 * Zero is dropped here too, unlike the other id methods: addUserId(0) stores "null" while
	 * addAppId(0) stores "0".
	 */
	fun addUserId(serverId: Long?): ParamBuilder = addParamInternal(USER_ID, serverId?.takeIf { it > 0 }?.toString())
	fun addAppId(id: Long): ParamBuilder = addParamInternal(APP_ID, if (id >= 0) "$id" else null)
	fun addAccommodationId(entityId: Long): ParamBuilder = addParamInternal(ACCOMMODATION_ID, if (entityId >= 0) "$entityId" else null)
	/**
	 * A null language adds neither key and returns the builder unchanged.
	 */
	fun addLanguage(lang: String?): ParamBuilder = lang?.let {
		addParamInternal(LANGUAGE, it)
		addParamInternal(OTHER_LANGUAGE, it)
	} ?: this

	fun addToken(token: String): ParamBuilder = addParamInternal(TOKEN, token)
	fun addTokenId(tokenId: String): ParamBuilder = addParamInternal(TOKEN_ID, tokenId)
}
