/*
 * Serializable pairing of a category name with a mutable position.
 */
package com.zalletra.radio

import java.io.Serializable

data class SelectedCategory      (val category: String, var position: Int) :
        Serializable
