/*
 * Serializable category with a mutable selected flag.
 */
package com.zalletra.radio

import java.io.Serializable

data class RadioCategories       (val category: String, var selected: Boolean) :
        Serializable
