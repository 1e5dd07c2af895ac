/*
 * Models the home menu as a closed set of section kinds, each carrying the data it shows plus an
 * integer type tag fixed by its subclass. Every subclass passes its own companion constant to the
 * base constructor, so code reading only type can tell sections apart without checking the class.
 * Sections with content are mostly data classes compared by value, while the stateless kinds and
 * Footer are plain classes compared by identity.
 */
package com.zalletra.home.v2

import androidx.annotation.ColorInt
import com.zalletra.home.HomeMenuItem
import com.zalletra.newGroupMembers.Objects.HotelItem
import com.zalletra.services.Location

/**
 * Only the subclasses below set type, and the twelve constants are all distinct, so a new subclass
 * needs a new unused value in the companion.
 */
sealed class NewHomeMenuSection(val type: Int) {
    data class Header(
        val logoUrl: String?,
        @ColorInt val backgroundColor: Int,
        @ColorInt val foregroundColor: Int,
        val canShowMeteo: Boolean,
    ) : NewHomeMenuSection(HEADER)

    data class Entity(
        val header: String,
        val screens: List<HomeMenuItem>
    ) : NewHomeMenuSection(ENTITY)

    /**
     * With no state and no data class, toString is overridden to print a fixed name instead of the
     * default class-and-hash text, and two instances are never equal.
     */
    class Shortcuts : NewHomeMenuSection(SHORTCUTS) {
        override fun toString(): String {
            return "Shortcuts"
        }
    }

    data class Generic(
        val header: String,
        val screens: List<HomeMenuItem>
    ) : NewHomeMenuSection(GENERIC)

    /**
     * Unlike Generic, this carries a single screen and allows a null header.
     */
    data class GenericListLayout(
        val header: String?,
        val screen: HomeMenuItem
    ) : NewHomeMenuSection(GENERIC_LIST_LAYOUT)

    class SmallAd : NewHomeMenuSection(SMALL_AD) {
        override fun toString(): String {
            return "SmallAd"
        }
    }

    class MediumAd : NewHomeMenuSection(MEDIUM_AD) {
        override fun toString(): String {
            return "MediumAd"
        }
    }

    /**
     * Not a data class, so two Footers with equal fields are not equal and toString leaves the
     * fields out.
     */
    class Footer(
        val canChangeMember: Boolean,
        val changeMemberLabel: String,
        val newHomeScreenRequired: Boolean,
        val showPoweredBy: Boolean,
        val assignment: String?
    ) : NewHomeMenuSection(FOOTER) {
        override fun toString(): String {
            return "Footer"
        }
    }

    data class EntitiesByCity(
        val locations: List<Location>
    ) : NewHomeMenuSection(ENTITIES_BY_CITY)

    data class Hotels(
        val header: String,
        val hotels: List<HotelItem>
    ) : NewHomeMenuSection(HOTELS)

    class ShortcutsGroupMembers : NewHomeMenuSection(SHORTCUTS_GROUP_MEMBERS) {
        override fun toString(): String {
            return "ShortcutsGroupMembers"
        }
    }

    data class HeaderGroupMembers(
        val logoUrl: String,
        @ColorInt val backgroundColor: Int
    ) : NewHomeMenuSection(HEADER_GROUP_MEMBER)

    companion object {
        const val HEADER = 0
        const val ENTITY = 1
        const val SHORTCUTS = 2
        const val GENERIC = 3
        const val SMALL_AD = 4
        const val MEDIUM_AD = 5
        const val FOOTER = 6
        const val ENTITIES_BY_CITY = 7
        const val HOTELS = 8
        const val SHORTCUTS_GROUP_MEMBERS = 9
        const val HEADER_GROUP_MEMBER = 10
        const val GENERIC_LIST_LAYOUT = 11
    }
}
