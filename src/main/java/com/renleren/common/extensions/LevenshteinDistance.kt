package com.renleren.common.extensions

import kotlin.math.abs

/**
 * Edit distance function.
 *
 * Calculate the Levenshtein distance between two strings.
 *
 * @param s The first string.
 * @param t The second string.
 */
fun levenshteinDistance(s: String, t: String): Int {
    if (s == t) return 0
    if (s.isEmpty()) return t.length
    if (t.isEmpty()) return s.length

    // The row for an empty prefix of s: reaching the first j characters of t takes j insertions.
    var prev = IntArray(t.length + 1) { it }
    var curr = IntArray(t.length + 1)

    for (i in 0 until s.length) {
        curr[0] = i + 1
        for (j in 0 until t.length) {
            val cost = if (s[i] == t[j]) 0 else 1
            // Insertion, deletion or substitution, whichever is cheapest. For example, "kitten" to
            // "sitting" gives 3.
            curr[j + 1] = minOf(curr[j] + 1, prev[j + 1] + 1, prev[j] + cost)
        }
        // Copy rather than swap, because the result is read from curr after the loop.
        for (j in 0..t.length) prev[j] = curr[j]
    }
    return curr[t.length]
}

/**
 * <p>Find the Levenshtein distance between two Strings if it's less than or equal to a given
 * threshold.</p>
 *
 *
 * <p>This is the number of changes needed to change one String into
 * another, where each change is a single character modification (deletion,
 * insertion or substitution).</p>
 *
 * <pre>
 * levenshteinDistance(null, *, *)             = IllegalArgumentException
 * levenshteinDistance(*, null, *)             = IllegalArgumentException
 * levenshteinDistance(*, *, negative)         = IllegalArgumentException
 * levenshteinDistance("","", 0)               = 0
 * levenshteinDistance("aaapppp", "", 8)       = 7
 * levenshteinDistance("aaapppp", "", 7)       = 7
 * levenshteinDistance("aaapppp", "", 6))      = -1
 * levenshteinDistance("elephant", "hippo", 7) = 7
 * levenshteinDistance("elephant", "hippo", 6) = -1
 * levenshteinDistance("hippo", "elephant", 7) = 7
 * levenshteinDistance("hippo", "elephant", 6) = -1
</pre> *

 * @param s the first String, must not be null
 * *
 * @param t the second String, must not be null
 * *
 * @param threshold the maximum distance as a limit,
 * *  must not be negative
 * *
 * @return result distance, or `-1` if the distance
 * *         would be greater than the threshold
 * *
 * @throws IllegalArgumentException if either String input `null`
 * *         or negative threshold
 */
fun levenshteinDistance(s: CharSequence?, t: CharSequence?, threshold: Int): Int {
    if (s == null || t == null) {
        throw IllegalArgumentException("Strings must not be null")
    }
    if (threshold < 0) {
        throw IllegalArgumentException("Threshold must not be negative")
    }

    var n = s.length
    var m = t.length

    if (n == 0) {
        return if (m > threshold) {
            (-1)
        } else {
            m
        }
    } else if (m == 0) {
        return if (n > threshold) {
            (-1)
        } else {
            n
        }
    }

    // The length difference is a lower bound on the distance. For example, "hippo" (5) and
    // "elephant" (8) need at least 3 edits.
    if (abs(m - n) > threshold) {
        return (-1)
    }

    val sch: CharSequence
    val tch: CharSequence
    // Puts the shorter sequence in sch, so the two rows are sized by the shorter length.
    if (n > m) {
        tch = s
        sch = t
        n = m
        m = tch.length
    } else {
        sch = s
        tch = t
    }

    // one more for the "left corner" (a[i - 1][j - 1]) we have to store
    var p = IntArray(n + 1) // 'previous' cost array, horizontally
    var d = IntArray(n + 1) // cost array, horizontally
    var tmpD: IntArray // placeholder to assist in swapping p and d

    /*
        The max distance cost per row (or column) is bounded by 'threshold + 1'.  We don't want
        to clear and set that many values per iteration (unless needed), therefore we only
        initialize what needs to be initialized, and then clear below if we move beyond the
        zone of "true" costs (i.e. the band).
     */
    // fill in starting table values
    val boundary = minOf(n, threshold) + 1
    // Only cells within threshold of the diagonal can stay within threshold; the rest start as
    // MAX_VALUE.
    for (i in 0..boundary - 1) {
        p[i] = i
    }
    // these fills ensure that the value above the rightmost entry of our
    // stripe will be ignored in following loop iterations
    p.fill(Integer.MAX_VALUE, boundary, p.size)
    d.fill(Integer.MAX_VALUE)

    // iterates through t
    for (j in 1..m) {
        val tJ = tch[j - 1] // jth character of t
        d[0] = j

        // compute stripe indices, constrain to array size
        val min = maxOf(1, j - threshold) // we must not derefrence j-1 < 0
        // Avoids overflowing j + threshold when threshold is close to Int.MAX_VALUE.
        val max = if (j > Int.MAX_VALUE - threshold)
            n
        else
            minOf(n, j + threshold)

        // abort if distance threshold is exceeded
        if (min > max) {
            return (-1)
        }

        // the stripe may lead off of the table if s and t are of different sizes
        if (min > 1) {
            // The cell left of the band must read as unreachable; otherwise a stale value from an
            // earlier row would feed the left neighbour.
            d[min - 1] = Integer.MAX_VALUE
        }

        // ignore entry left of leftmost

        // iterates through [min, max] in s
        for (i in min..max) {
            if (sch[i - 1] == tJ) { // diagonally left and up
                d[i] = p[i - 1]
            } else {
                // 1 + minimum of cell to the 'left', 'up', 'diagonally left and up'
                d[i] = 1 + minOf(d[i - 1], p[i], p[i - 1])
            }
        }

        // swap Distance and p arrays
        tmpD = p
        // Reuses both arrays across rows instead of allocating; cells outside the band keep stale
        // or MAX_VALUE entries.
        p = d
        d = tmpD
    }

    // if p[n] is greater than the threshold, there's no
    // guarantee on it being the correct distance
    if (p[n] <= threshold) {
        return p[n]
    }
    return -1
}
