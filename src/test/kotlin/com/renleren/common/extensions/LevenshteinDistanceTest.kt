/*
 * Checks levenshteinDistance, including its optional third argument. For example, the distance
 * from elephant to hippo is 7, so a limit of 7 returns 7 and a limit of 6 returns -1.
 */
package com.renleren.common.extensions

import org.junit.Assert.assertEquals
import org.junit.Test

class LevenshteinDistanceTest {
    @Test
    fun editDistance() {
        assertEquals(3, levenshteinDistance("kitten", "sitting"))
        assertEquals(5, levenshteinDistance("", "hotel"))
        assertEquals(7, levenshteinDistance("elephant", "hippo", 7))
        assertEquals(-1, levenshteinDistance("elephant", "hippo", 6))
        assertEquals(levenshteinDistance("Lisboa", "Lisbon"), levenshteinDistance("Lisboa", "Lisbon", 5))
    }
}
