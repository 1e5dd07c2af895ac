/*
 * Sends a guest's registration and profile changes to the server through the generated end-users
 * API, and turns each reply into an updated User copy. register and updateProfile build a request
 * DTO from the User with the extension builders, call the API, merge the reply into a copy of the
 * user, and then chain updateStay. updateStay posts the stay record through ApiStays only when the
 * user has an account id. The builders throw IllegalArgumentException for missing required fields
 * and send placeholder email and phone values for blank ones. A reply that echoes a placeholder is
 * turned back into null. The device identifier and platform depend on whether the build is GP.
 */
package com.zalletra.guestassistant.user

import com.renleren.common.extensions.debugLog
import com.renleren.common.utils.CFLocation
import com.renleren.common.utils.Log
import com.zalletra.api.ApplicationDTOSimple
import com.zalletra.api.ChatUserDTOSimple
import com.zalletra.api.ChatUserHistoryRecordDTOSimple
import com.zalletra.api.EntityDTOSimple
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.CountryIsoCodeToServerId
import com.zalletra.guestassistant.legibleErrorFromHttpException
import com.zalletra.guestassistant.stays.ApiStays
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.EndUsersApi
import io.swagger.client.model.ApplicationDTO
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ChatUserHistoryRecordDTO
import io.swagger.client.model.ChatUserUpdateProfileDTO
import io.swagger.client.model.CountryDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.GeoPointDTO
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.util.UUID

/**
 * The API and the country converter come in through the constructor, and the user repository is
 * injected lazily through Koin.
 */
class UserRemoteRepositoryV2(internal val endUsersApi: EndUsersApi, private val countryConverter: CountryIsoCodeToServerId): UserRemoteRepository, KoinComponent {

    private val userRepo: UserRepositoryInterface by inject()

    override fun register(user: User): Single<User> = Single.defer {
        // The throw happens inside defer, so a missing code reaches the subscriber as an error of
        // the Single and is not thrown when register is called.
        if (user.code == null) throw IllegalArgumentException("User Code is null")

        // This changes the caller's User object before any request is sent, so the new random code
        // stays on it even if registration fails.
        user.code = UUID.randomUUID().toString()
        val dto = user.toDTO()
        endUsersApi.endUsersRegister(dto).subscribeOn(Schedulers.io())
            .firstOrError()
            .debugLog(TAG, "Register")
            .doOnError {
                Log.w(TAG, "Failed to register $user - ${it.message}")
            }
            .map { dto ->
                user.copy(
                    code = dto.code,
                    accessToken = dto.accessToken ?: user.accessToken,
                    serverId = dto.id,
                    userId = dto.userId.toLong(),
                    name = user.name ?: dto.name,
                    email = (dto.email ?: user.email).takeIf { it != UserRemoteRepositoryV2.placeholderEmail },
                    phone = (dto.telephone ?: user.phone).takeIf { it != UserRemoteRepositoryV2.placeholderPhone },
                    sessionId = dto.session.id,
                    viewed = false
                )
            }
            .flatMap { user ->  updateStay(user).toSingleDefault(user)}
            .onErrorResumeNext { Single.error(legibleErrorFromHttpException(it)) }
    }

    /**
     * Unlike register, this sets no scheduler and does not translate errors, so HTTP failures
     * reach the subscriber unchanged.
     */
    override fun updateProfile(user: User): Single<User> = endUsersApi.endUsersUpdateProfile(user.serverId, user.toUpdateDTO()).firstOrError()
        .map { dto ->
            user.copy(
                name = user.name ?: dto.name,
                email = (dto.email ?: user.email).takeIf { it != placeholderEmail },
                phone = (dto.telephone ?: user.phone).takeIf { it != placeholderPhone },
                serverId = dto.id,
                userId = dto.userId.toLong(),
                sessionId = dto.session.id
            )
        }
        .flatMap {updateStay(it).toSingleDefault(it)}

    /**
     * Returns a Completable that ignores the response body. The request is built eagerly, so a
     * non-numeric accountId makes toLong throw when this method is called. Inside register's or
     * updateProfile's flatMap, that exception becomes an error of the Single.
     */
    internal fun updateStay(userData: User): Completable {
        userData.run {
            // A GP build uses the GP id with "ZalleTraPhone" replaced by "GP", for example
            // "ZalleTraPhone7" becomes "GP7". Any other build uses the user's code.
            val deviceIdentifier =
                    if (AppObservables.build.isGP) AppObservables.gpId.replace("ZalleTraPhone", "GP")
                    else code
            when {
                accountId.isNullOrEmpty() -> {
                    // Nothing to update without an account id
                    return Completable.complete()
                }
                else -> {
                    val api = ApiStays()
                    // The check-in time keeps its own offset, while the check-out time is first
                    // moved to UTC. Both are cut to whole seconds, so a check-out of
                    // 14:30:15.500+02:00 is sent as 12:30:15Z. A null room or device identifier is
                    // sent as an empty string.
                    return api.updateStay(serverId, sessionId, ChatUserHistoryRecordDTOSimple(
                        id = sessionId,
                        chatUser = ChatUserDTOSimple(serverId),
                        application = ApplicationDTOSimple(appId),
                        hospitality = EntityDTOSimple(entityId),
                        checkInDate = checkInDate?.truncatedTo(ChronoUnit.SECONDS)?.format(DateTimeFormatter.ISO_DATE_TIME),
                        checkOutDate = checkOutDate?.withOffsetSameInstant(ZoneOffset.UTC)?.truncatedTo(ChronoUnit.SECONDS)?.format(DateTimeFormatter.ISO_DATE_TIME),
                        room = room ?: "",
                        reservationNumber = reservationNumber,
                        pmsAccountId = accountId.toLong(),
                        deviceIdentifier = deviceIdentifier ?: ""
                    ))
                            .ignoreElement()
                }
            }
        }
    }

    /**
     * A serverId of 0 and a userId of 0 or less are sent as null. A null code, or an entityId or
     * appId that is not positive, throws while the DTO is being built.
     */
    internal fun User.toDTO() = ChatUserFullDTO().id(serverId.takeIf { it != 0L }).userId(userId.takeIf { it > 0 }?.toInt())
        .code(code ?: throw IllegalArgumentException("Code is null!"))
        .isDemo(isDemo)
        .name(nameWithStuff())
        .email(email?.trim().takeIf { it?.isNotEmpty() == true } ?: placeholderEmail)
        .telephone(phone?.trim().takeIf { it?.isNotEmpty() == true } ?: placeholderPhone)
        .country(convertCountry(countryIsoCode))
        .session(
            ChatUserHistoryRecordDTO().hospitality(
                EntityDTO().id(entityId.takeIf { it > 0 }
                        ?: throw IllegalArgumentException("Entity ID [${this.entityId}] is not valid!"))
            )
                .application(ApplicationDTO().id(appId.takeIf { it > 0 } ?: throw IllegalArgumentException("AppId [${this.appId}] is not valid!") ))
                .platform(if (AppObservables.build.isGP) ChatUserHistoryRecordDTO.PlatformEnum.GUESTUPHONE else ChatUserHistoryRecordDTO.PlatformEnum.B2BAPP)
                .mobileOS(ChatUserHistoryRecordDTO.MobileOSEnum.ANDROID)
                .coordinates((checkinLocation ?: Coord(CFLocation(0.0, 0.0))).run { GeoPointDTO().latitude(component1()).longitude(component2()) })
                .checkInDate(checkInDate)
                .checkOutDate(checkOutDate)
                .room(room)
                .deviceIdentifier(if (AppObservables.build.isGP) AppObservables.gpId.replace("ZalleTraPhone", "GP") else code)
        )
        .languageCode(language)

    /**
     * Builds the same session record that toDTO nests in its request, with the same validation and
     * defaults.
     */
    private fun User.toSession() = ChatUserHistoryRecordDTO()
        .hospitality(
            EntityDTO().id(entityId.takeIf { it > 0 }
                    ?: throw IllegalArgumentException("Entity ID [${this.entityId}] is not valid!"))
        )
        .application(ApplicationDTO().id(appId.takeIf { it > 0 } ?: throw IllegalArgumentException("AppId [${this.appId}] is not valid!") ))
        .platform(if (AppObservables.build.isGP) ChatUserHistoryRecordDTO.PlatformEnum.GUESTUPHONE else ChatUserHistoryRecordDTO.PlatformEnum.B2BAPP)
        .mobileOS(ChatUserHistoryRecordDTO.MobileOSEnum.ANDROID)
        .coordinates((checkinLocation ?: Coord(CFLocation(0.0, 0.0))).run { GeoPointDTO().latitude(component1()).longitude(component2()) })
        .checkInDate(checkInDate)
        .checkOutDate(checkOutDate)
        .room(room)
        .deviceIdentifier(if (AppObservables.build.isGP) AppObservables.gpId.replace("ZalleTraPhone", "GP") else code)

    /**
     * A userId that is not positive after toInt throws, and so does a null code. Blank email is
     * replaced by the placeholder, but the phone is sent exactly as stored.
     */
    private fun User.toUpdateDTO() =
        ChatUserUpdateProfileDTO()
            .chatUserId(serverId)
            .userId(userId.toInt().takeIf { it > 0 }
                ?: throw IllegalArgumentException("UserID is not set!"))
            .code(code ?: throw IllegalArgumentException("Code is null!"))
            .name(nameWithStuff())
            .email(email?.trim().takeIf { it?.isNotEmpty() == true } ?: UserRemoteRepositoryV2.placeholderEmail)
            .telephone(phone)
            .country(convertCountry(countryIsoCode))
            .languageCode(language)

    /**
     * Builds the name sent to the server from the trimmed name plus optional suffixes in
     * parentheses. For example, name " Ana ", room "12" and a GP build with gpId "ZalleTraPhone7"
     * give "Ana (GP7) (12)". A null or blank name throws before any request is built.
     */
    private fun User.nameWithStuff(): String {
        val trimmed = name?.trim().takeIf { it?.isNotEmpty() == true }
        if (trimmed == null) {
            throw IllegalArgumentException("Name is null!")
        }
        val deviceIdentifier = if (AppObservables.build.isGP) " (${AppObservables.gpId.replace("ZalleTraPhone", "GP")})" else ""
        // A room that is null or blank after trimming adds no suffix.
        val room = room?.trim().takeIf { it?.isNotEmpty() == true }?.let { " ($it)" } ?: ""

        return trimmed + deviceIdentifier + room
    }

    /**
     * A null ISO code gives a null country without calling the converter.
     */
    private fun convertCountry(countryIsoCode: String?): CountryDTO? = countryIsoCode?.let { countryConverter.countryDTO(it) }

    companion object {
        /**
         * The simple class name is used as the tag for debug and warning logs.
         */
        internal val TAG = UserRemoteRepositoryV2::class.java.simpleName

        // Sent instead of a blank email or phone
        const val placeholderEmail = "no_email@no.email"
        const val placeholderPhone = "00000000"
    }

}
