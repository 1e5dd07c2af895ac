/*
 * Stores a Coord in ObjectBox as the text "lat lng" and parses it back.
 */
package com.zalletra.guestassistant

import io.objectbox.converter.PropertyConverter

class CoordConverter : PropertyConverter<Coord, String> {

    override fun convertToDatabaseValue(data: Coord?): String? {
        return data?.let { "${it.lat} ${it.lng}" }
    }

    override fun convertToEntityProperty(data: String?): Coord? {
        if (data == null) return null
        // Unparseable parts are dropped, so "1.5 x" or "1 2 3" reads back as null.
        val doubles = data.split(" ").mapNotNull{it.toDoubleOrNull()}
        if (doubles.size != 2) return null
        return Coord(doubles[0], doubles[1])

    }

}
