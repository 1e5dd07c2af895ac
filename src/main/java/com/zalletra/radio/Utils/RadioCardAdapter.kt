/*
 * Contract for a card pager's data source: how many cards there are, a shared base elevation, and
 * the CardView and Fragment at a given position.
 */
package com.zalletra.radio.Utils

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

interface RadioCardAdapter {

    fun getCount(): Int
    fun getBaseElevation(): Float
    fun getCardViewAt(position: Int): CardView?
    fun getItem(position: Int): Fragment

}
