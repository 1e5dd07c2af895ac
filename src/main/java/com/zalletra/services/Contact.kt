/*
 * Holds one contact entry of an entity: an ORMLite row that is also filled from JSON. After JSON
 * parsing, afterDeserialization reads the flags in the ContactType placeholder, picks a Type and
 * rewrites the raw contact string into a form that Type can use. The url property then builds a
 * launchable URI for that Type, location parses coordinate pairs, and getContact shortens social
 * and review links for display. The store extension calls afterDeserialization before each row is
 * created, so type is set by the time a contact is persisted.
 */
package com.zalletra.services

import android.webkit.URLUtil
import com.renleren.common.utils.JSONDeserializable
import com.renleren.common.utils.Log
import com.renleren.common.utils.UrlUtils
import com.renleren.common.utils.uris.Coordinates
import com.renleren.common.utils.uris.Instagram
import com.renleren.common.utils.uris.Skype
import com.renleren.common.utils.uris.Twitter
import com.google.gson.annotations.SerializedName
import com.zalletra.guest.GuestHelper
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.misc.BaseDaoEnabled
import com.j256.ormlite.table.DatabaseTable
import java.net.URI
import java.net.URISyntaxException
import kotlin.jvm.Transient
import pt.beware.RouteCore.RCLocation
import pt.beware.common.Localization

/**
 * id is the primary key, so storing a second contact with the same id collides. entity is marked
 * Transient, so it is skipped during JSON parsing. The JSON key "description" fills
 * descriptionCode, which holds a localization key.
 */
@DatabaseTable(tableName = "contact")
class Contact(@DatabaseField(id = true) var id: Int = 0,
              @DatabaseField internal var contact: String? = null,
              @DatabaseField(foreign = true) @Transient var entity: Entity? = null,
              @DatabaseField var multimedia: String? = null,
              @DatabaseField var type: Type? = null,
              @DatabaseField var refCode: String? = null,
              @DatabaseField @SerializedName("description") private var descriptionCode: String? = null

) : BaseDaoEnabled<Contact, Int>(), JSONDeserializable {

    // region Properties

    val url: String?
        get() {
            var uri: String? = null
            // A null or blank contact yields no URL before any type is checked.
            if (contact.isNullOrBlank()) return null

            if (type === Type.Coordinates) {
                // The currently loaded entity's name labels the map link, and the !! throws if no
                // entity is loaded.
                uri = Coordinates.urlForCoordinates(EntityRepository.getEntity()!!.name, contact)
            } else if (type === Type.Email) {
                uri = "mailto:${contact?.trim()}"
            } else if (type === Type.Phone) {
                // The whitespace regex removes every space, so "+351 21 000" becomes
                // "tel:+35121000".
                uri = "tel:${contact?.replace(Regex("\\s*"), "")}"
            } else if (type === Type.PbxReception) {
                // The boolean tells the guest helper whether this is the reception line or another
                // extension.
                uri = GuestHelper.get().urlForPbxTel(contact, true)
            } else if (type === Type.PbxOther) {
                uri = GuestHelper.get().urlForPbxTel(contact, false)
            } else if (URLUtil.isNetworkUrl(contact)) {
                uri = contact
            } else {
                // Skype contacts are already URIs after deserialization, so they pass through
                // unchanged.
                if (refCode == "SKYPE") {
                    uri = contact
                } else {
                    try {
                        // Parse it as a URI to be sure it is valid.
                        uri = URI("http://$contact").toString()
                        // But continue by using it as a string
                    } catch (ignored: URISyntaxException) {
                        Log.v(TAG, "Not an URL: " + contact)
                    }

                }
            }

            return uri
        }

    val location: RCLocation?
        get() {
            if (type !== Type.Coordinates) return null

            // "38.7,-9.1" gives RCLocation(38.7, -9.1). Anything that is not exactly two parseable
            // numbers gives null.
            return contact?.split(",")?.map { it.toDoubleOrNull() }?.takeIf { it.size == 2 && null !in it }?.let { RCLocation(it[0]!!, it[1]!!) }
        }

    val description: String?
        get() = Localization.tOrNull(descriptionCode)

    override fun toString(): String {
        return "Entity.Contact(${getContact()}, $type)"
    }

    /** Return a more 'human' version of the URL */
    fun getContact(): String? = when (type) {
        // Only Social and Review contacts are shortened for display, and only here. The url
        // property still uses the full stored value.
        Type.Social, Type.Review -> UrlUtils.simplifyUrlForDisplay(contact)
        else -> contact

    }

    // endregion

    // region Parsing
    internal class ContactType {
        /**
         * This is filled by the JSON deserializer and read once in afterDeserialization, where
         * isReview is checked first, then isAddress, isSocial and isCoordinates.
         */
        internal var multimedia: String? = null
        internal var refCode: String? = null
        internal var nameCode: String? = null
        internal var isSocial: Boolean = false
        internal var isCoordinates: Boolean = false
        internal var isAddress: Boolean = false
        internal var isReview: Boolean = false
    }

    enum class Type {
        Social,
        Address,
        Coordinates,
        Email,
        Phone,
        Review,
        Other,
        Site,
        BookingMail,
        PbxReception,
        PbxOther
    }

    // ================================
    // Conversão para o meu formato

    /**
     * The deserializer deserializes into this placeholder.
     */
    private var contactType: ContactType? = null

    /**
     * Because contactType is cleared on first use, later calls do nothing and do not trim or
     * convert the contact again.
     */
    override fun afterDeserialization() {
        contactType?.let { // If there is contactType, this is the first time afterDeserialization is being called on this instance
            contactType = null

            // Copy all values from the ContactType to this instance.
            multimedia = it.multimedia
            // Blank contacts become null here, so every later check only has to handle null.
            contact = contact?.trim()?.takeIf { it.isNotEmpty() }
            refCode = it.refCode

            type = if (it.isReview) {
                Type.Review
            } else if (it.isAddress) {
                Type.Address
            } else if (it.isSocial) {
                // Only handles that are not yet links are converted. Values already starting with
                // "http" are kept.
                if (contact == null || !contact!!.startsWith("http")) {

                    when (refCode) {
                        "INSTAGRAM" -> {
                            contact = Instagram.getUserUrl(contact)
                            refCode = "INSTAGRAM"
                        }
                        "ISTAGRAM" -> {
                            contact = Instagram.getUserUrl(contact)
                            refCode = "INSTAGRAM"
                        }
                        "TWITTER" -> contact = Twitter.getUserUrl(contact)
                        "SKYPE" -> contact = contact?.let { c -> Skype.getUserUri(c, "call") }
                    }
                }

                Type.Social
            } else if (it.isCoordinates) {
                // Fix the coordinates
                contact = contact?.replace(",", ".")?.replace("||", ",")
                // The two replacements above turn "38,7||-9,1" into "38.7,-9.1", which is the form
                // location splits on the comma.
                Type.Coordinates
            } else if (it.refCode == "BookingMail") {
                Type.BookingMail
            } else if (it.refCode == "SITE") {
                Type.Site
            } else if (it.refCode == "EMAIL") {
                Type.Email
            } else if (it.refCode == "PbxReception") {
                Type.PbxReception
            } else if (it.refCode == "PbxOther") {
                Type.PbxOther
            } else if (contact?.startsWith("PBXR:") == true) {
                contact = contact!!.drop(5)
                Type.PbxReception
            } else if (contact?.startsWith("PBX:") == true) {
                contact = contact!!.drop(4)
                Type.PbxOther
            } else if (it.refCode == "TELEPHONE") {
                Type.Phone
            } else if (contact?.matches("[^@]*@[^@]+\\.[^@]+".toRegex()) == true) {
                Type.Email
            } else if (contact?.matches("[0-9 .()+]+".toRegex()) == true) {
                Type.Phone
            } else {
                Log.w(TAG, "Contact type ${it.refCode} isn't being handled!")
                Type.Other
            }
        }
    }

    // =================================

    companion object {

        private val TAG = Contact::class.java.simpleName
    }

    // =================================

    // endregion
}
