/*
 * A fragment transaction block that leaves the transaction it gets unchanged.
 */
package com.zalletra.tv

import androidx.fragment.app.FragmentTransaction

object NoOpTransactionBlock : (FragmentTransaction) -> Unit {

    override fun invoke(p1: FragmentTransaction) { }
}
